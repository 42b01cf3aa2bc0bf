package com.sydetro.photoeditor.exceptions;

import android.net.Uri;

/**
 * The picked image URI is null or empty.
 */
public class InvalidImageUriException extends Exception {
    public InvalidImageUriException(Uri uri) {
        super("Invalid image URI: " + uri);
    }
}
