package com.sydetro.photoeditor.exceptions;

/**
 * No file descriptor could be opened for the picked image.
 */
public class BadFileDescriptorException extends Exception {
    public BadFileDescriptorException() {
        super("The image file could not be opened.");
    }
}
