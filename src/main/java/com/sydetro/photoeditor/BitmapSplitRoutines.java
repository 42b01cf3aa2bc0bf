package com.sydetro.photoeditor;

/**
 * Splits a decoded bitmap into slices for the editor: BitmapToTextures.splitImage(Bitmap,
 * ImageOptions, Callback) under the name the current activity uses.
 */
public class BitmapSplitRoutines extends BitmapToTextures {
}
