package com.sydetro.photoeditor.exceptions;

/**
 * The editor failed to split the image into slices.
 */
public class SplitImageException extends Exception {
    public SplitImageException() {
        super("The image could not be opened in the editor.");
    }
}
