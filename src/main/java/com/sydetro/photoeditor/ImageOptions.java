/*
 * Extends the bitmap decode options with an extension, a rotation and an integer pixel-type code,
 * and maps codes and EIFileType values to extensions, MIME types and codes. Unknown inputs map to
 * the JPEG variants.
 */
package com.sydetro.photoeditor;

import android.graphics.BitmapFactory;

import com.sydetro.photoeditor.enums.EIFileType;

public class ImageOptions extends BitmapFactory.Options {
	/**
	 * Pixel-type codes; a new instance stays Undefined until setImageType is called.
	 */
	public static final int KPixTypeUndefined = -1;
	public static final int KPixTypeJPG = 401;
	public static final int KPixTypePNG = 402;
	public static final int KPixTypeTIFF = 403;
	public static final int KPixTypeRAW = 404;
	public static final int KPixTypeOthers = 405;

	public String extension;
	public int rotation = 0;
	private int imageType;

	public ImageOptions() {
		super();
		imageType = KPixTypeUndefined;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int value) {
		imageType = value;
	}

	public static String getExtensionByFormat(int format) {
		switch (format) {
			case KPixTypeJPG: return ".jpg";
			case KPixTypePNG: return ".png";
			case KPixTypeTIFF: return ".tiff";
			default: return ".jpg";
		}
	}

	/**
	 * As getExtensionByFormat, any unlisted format maps to JPEG.
	 */
	public static String getMimeTypeByFormat(int format) {
		switch (format) {
			case KPixTypePNG: return "image/png";
			case KPixTypeTIFF: return "image/tiff";
			default: return "image/jpeg";
		}
	}

	/**
	 * Only PNG and TIFF get their own code; every other EIFileType gives JPG.
	 */
	public static int getFormatFromEIFileType(EIFileType fileType) {
		switch (fileType) {
			case KFileTypePNG: return KPixTypePNG;
			case KFileTypeTIFF: return KPixTypeTIFF;
			default: return KPixTypeJPG;
		}
	}
}
