package com.sydetro.photoeditor.exceptions;

import android.net.Uri;

/**
 * A document URI could not be resolved to a media URI.
 */
public class IllegalDocumentUriIDException extends Exception {
    public IllegalDocumentUriIDException(Uri uri) {
        super("No media id found for the document URI: " + uri);
    }
}
