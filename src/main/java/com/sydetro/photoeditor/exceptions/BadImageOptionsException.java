package com.sydetro.photoeditor.exceptions;

/**
 * The picked image has no options or no MIME type.
 */
public class BadImageOptionsException extends Exception {
    public BadImageOptionsException() {
        super("The image format is not recognised.");
    }
}
