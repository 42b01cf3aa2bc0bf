package com.sydetro.touchretouch4;

import android.graphics.Bitmap;

import com.sydetro.imagepicker.CacheManager;
import com.sydetro.photoeditor.ImageOptions;

/**
 * The older app's own calls into the native image engine (the library
 * SystemOperations.loadLibrary loads), beside those of the photoeditor library.
 */
public class TouchRetouch4Lib {
	/** Loads the last session into the editor; returns when it is loaded. */
	public static native void restoreLastSession();

	/** A texture holding the blurred screen, or 0 when there is none. */
	public static native int getBlurredScreenTexture();

	/** Draws the blurred texture into the rectangle given by its edges. */
	public static native void drawBlurredBg(int texture, float left, float top, float right, float bottom);

	public static native void freeBlurredScreenTexture();

	/**
	 * Decodes an image the system cannot (types other than JPEG and PNG) into a bitmap made by
	 * cacheManager.createBitmap, turned by rotation and scaled by scale; null when it cannot.
	 */
	public static native Bitmap buildThumbnail(CacheManager cacheManager, String path, int srcWidth, int srcHeight, float scale,
			int rotation, int imageType, ImageOptions options);
}
