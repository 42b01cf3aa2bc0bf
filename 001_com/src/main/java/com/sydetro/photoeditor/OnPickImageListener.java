package com.sydetro.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydetro.photoeditor.enums.EPickerOption;

/**
 * Callbacks for picking and loading an image; the second onNeedToStartActivity overload also
 * passes a request code.
 */
public interface OnPickImageListener {
	void onImagePicked(Uri inImageUri, ImageOptions imageOptions, EPickerOption eOption);
	void onImageLoaded(ImageFileInfo inImage, Bundle inConfig);
	void onImageRestored(ImageFileInfo inImage, Bundle inConfig);
	void onNeedToStartActivity(Activity inActivity, Intent inIntent);
	void onNeedToStartActivity(Activity inActivity, Intent inIntent, int inRequestCode);
	void onError(Exception ex);


}
