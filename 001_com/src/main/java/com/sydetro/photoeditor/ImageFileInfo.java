package com.sydetro.photoeditor;

/**
 * Name, path and decoded bounds of an image. Sizes come from options, so options must be non-null.
 */
public class ImageFileInfo {
	ImageOptions options;
	float scale;
	String name;
	String image_path;
	private int m_exif_data;
	private int m_xmp;

	public ImageFileInfo(String name, String path, ImageOptions opts) {
		this(name, path, opts, 1);
	}

	public ImageFileInfo(String name, String path, ImageOptions opts, float scale) {
		this.name = name;
		image_path = path;
		this.scale = scale;
		options = opts;
	}

	/**
	 * The EXIF and XMP values are kept as given. The other constructors leave them 0.
	 */
	public ImageFileInfo(String name, String path,ImageOptions options, float scale, int m_exif_data, int xmp) {
		this(name, path, options, scale);
		this.m_exif_data = m_exif_data;
		this.m_xmp = xmp;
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
	 * Scaling truncates toward zero, e.g. 1001 * 0.5 = 500.5 gives 500.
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
	 * Unknown types fall back to ".jpeg". ImageOptions.getExtensionByFormat gives ".jpg" for the
	 * same codes.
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
