package com.sydetro.photoeditor.exceptions;

/**
 * No camera photo came back, or no camera app can take one.
 */
public class PhotoCaptureException extends Exception {
    public PhotoCaptureException() {
        super("The photo could not be taken.");
    }
}
