/*
 * Bundles a destination Uri with width, height, quality and format values. The values are set once
 * in the constructor and exposed only through getters, so a save request travels as one object.
 */
package com.sydetro.photoeditor;

import android.net.Uri;

public class SaveImageOptions {
    private Uri mUri;
    private int mWidth;
    private int mHeight;
    private int mQuality;
    private int mFormat;

    public SaveImageOptions(Uri uri, int width, int height, int quality, int format) {
        mUri = uri;
        mWidth = width;
        mHeight = height;
        mQuality = quality;
        mFormat = format;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getQuality() {
        return mQuality;
    }

    public int getFormat() {
        return mFormat;
    }
}
