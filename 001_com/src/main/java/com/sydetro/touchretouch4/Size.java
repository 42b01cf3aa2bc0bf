package com.sydetro.touchretouch4;

/**
 * A width and height in pixels, as parsed from a "W x H" resolution string.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
