package com.sydetro.touchretouch;

/**
 * A width and height in pixels, e.g. an export resolution.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
