package com.sydetro.photoeditor;

/**
 * Result of a save, handed to PhotoEditorActivity.notifyImageSaved. The older API calls it
 * ExportedImageOptions, which holds the data.
 */
public class ExportedImageInfo extends ExportedImageOptions {
	public ExportedImageInfo(String path, int descriptor) {
		super(path, descriptor);
	}
}
