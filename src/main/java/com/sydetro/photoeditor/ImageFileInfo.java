/*
 * The constructors chain down to the four-argument form, so scale defaults to 1, EXIF and XMP to
 * 0, and the descriptor to the activity's bad-descriptor value. Width, height, type and extension
 * are read from the options on each call, so later changes to the options show through.
 */
package com.sydetro.photoeditor;

import android.net.Uri;

import com.sydetro.photoeditor.enums.EPickerOption;

/**
 * Name, path and decoded bounds of an image. Sizes come from options, so options must be non-null.
 * An image opened from a URI also carries the URI, its open file descriptor and where it came
 * from, plus the URIs it was last saved to and may be written back to.
 */
public class ImageFileInfo {
	ImageOptions options;
	/**
	 * Multiplier used only by getScaledWidth and getScaledHeight.
	 */
	float scale;
	String name;
	String image_path;
	private int m_exif_data;
	private int m_xmp;
	/**
	 * Stays at the bad-descriptor value unless the constructor that takes a descriptor is used.
	 */
	private int m_fd = PhotoEditorActivity.BAD_FILE_DESCRIPTOR;
	private Uri m_input_image_uri;
	private Uri m_modify_original_uri;
	private Uri m_saved_image_uri;
	private EPickerOption m_picker_option;

	public ImageFileInfo(String name, int fd, String path, ImageOptions opts) {
		this(name, path, opts);
		m_fd = fd;
	}

	public ImageFileInfo(String name, String path, ImageOptions opts) {
		this(name, path, opts, 1);
	}

	public ImageFileInfo(String name, String path, ImageOptions opts, float scale) {
		this.name = name;
		image_path = path;
		this.scale = scale;
		options = opts;
	}

	public ImageFileInfo(String name, String path,ImageOptions options, float scale, int m_exif_data, int xmp) {
		this(name, path, options, scale);
		this.m_exif_data = m_exif_data;
		this.m_xmp = xmp;
	}

	public int getFD() {
		return m_fd;
	}

	public ImageOptions getOptions() {
		return options;
	}

	public Uri getInputImageUri() {
		return m_input_image_uri;
	}

	public void setInputImageUri(Uri uri) {
		m_input_image_uri = uri;
	}

	public Uri getModifyOriginalUri() {
		return m_modify_original_uri;
	}

	public void setModifyOriginalUri(Uri uri) {
		m_modify_original_uri = uri;
	}

	public Uri getSavedImageUri() {
		return m_saved_image_uri;
	}

	public void setSavedImageUri(Uri uri) {
		m_saved_image_uri = uri;
	}

	public EPickerOption getPickerOption() {
		return m_picker_option;
	}

	public void setPickerOption(EPickerOption option) {
		m_picker_option = option;
	}

	public String getImageName() {
		return name;
	}

	public String getImagePath() {
		return image_path;
	}

	public int getOriginalWidth() {
		return options.outWidth;
	}

	public int getOriginalHeight() {
		return options.outHeight;
	}

	/**
	 * The cast truncates toward zero, e.g. width 1001 at scale 0.5 gives 500.
	 */
	public int getScaledWidth() {
		return (int)(options.outWidth * scale);
	}

	public int getScaledHeight() {
		return (int)(options.outHeight * scale);
	}

	public int getEXIF() {
		return m_exif_data;
	}

	public int getXMP() {
		return m_xmp;
	}

	public int getType() {
		return options.getImageType();
	}

	/**
	 * Unlike ImageOptions.getExtensionByFormat, JPEG maps to .jpeg here; RAW, Others and Undefined
	 * also give .jpeg.
	 */
	public String getExtension() {
		switch (options.getImageType()) {
			case ImageOptions.KPixTypeJPG:
				return ".jpeg";
			case ImageOptions.KPixTypePNG:
				return ".png";
			case ImageOptions.KPixTypeTIFF:
				return ".tiff";
			default:
				return ".jpeg";
		}
	}
}
