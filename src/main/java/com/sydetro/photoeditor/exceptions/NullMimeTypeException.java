package com.sydetro.photoeditor.exceptions;

/**
 * The picked image has no MIME type, so its format is unknown.
 */
public class NullMimeTypeException extends Exception {
    public NullMimeTypeException(String message) {
        super(message);
    }
}
