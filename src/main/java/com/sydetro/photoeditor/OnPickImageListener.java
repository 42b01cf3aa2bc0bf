package com.sydetro.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydetro.photoeditor.enums.EPickerOption;

import java.io.File;

/**
 * Callbacks for picking and loading an image; the second onNeedToStartActivity overload also
 * passes a request code.
 */
public interface OnPickImageListener {
	void onImagePicked(Uri inImageUri, ImageOptions imageOptions, EPickerOption eOption);

	/**
	 * The older form, with a file path: the picked file as a file URI from the picker.
	 */
	default void onImagePicked(String inImagePath, ImageOptions imageOptions) {
		onImagePicked(Uri.fromFile(new File(inImagePath)), imageOptions, EPickerOption.KImagePicker);
	}
	void onImageLoaded(ImageFileInfo inImage, Bundle inConfig);
	void onImageRestored(ImageFileInfo inImage, Bundle inConfig);
	void onNeedToStartActivity(Activity inActivity, Intent inIntent);
	void onNeedToStartActivity(Activity inActivity, Intent inIntent, int inRequestCode);
	void onError(Exception ex);

	/**
	 * Starts the activities asked for and ignores the other callbacks; subclasses override the
	 * ones they need.
	 */
	class SimplePickImageListener implements OnPickImageListener {
		@Override
		public void onImagePicked(Uri inImageUri, ImageOptions imageOptions, EPickerOption eOption) {
		}

		@Override
		public void onImageLoaded(ImageFileInfo inImage, Bundle inConfig) {
		}

		@Override
		public void onImageRestored(ImageFileInfo inImage, Bundle inConfig) {
		}

		@Override
		public void onNeedToStartActivity(Activity inActivity, Intent inIntent) {
			inActivity.startActivity(inIntent);
		}

		@Override
		public void onNeedToStartActivity(Activity inActivity, Intent inIntent, int inRequestCode) {
			inActivity.startActivityForResult(inIntent, inRequestCode);
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
