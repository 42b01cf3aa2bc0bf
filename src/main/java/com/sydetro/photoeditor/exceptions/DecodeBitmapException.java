package com.sydetro.photoeditor.exceptions;

/**
 * Decoding the picked image into a bitmap failed.
 */
public class DecodeBitmapException extends Exception {
    public DecodeBitmapException() {
        super("The image could not be decoded.");
    }
}
