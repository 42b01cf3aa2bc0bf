package com.sydetro.photoeditor.exceptions;

/**
 * No readable file path was found for the picked image; the message is the path or a text to show.
 */
public class InvalidImagePathException extends Exception {
    public InvalidImagePathException(String message) {
        super(message);
    }
}
