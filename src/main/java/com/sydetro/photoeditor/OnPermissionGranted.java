/*
 * Callback with one no-argument method run once a permission is granted.
 */
package com.sydetro.photoeditor;

public interface OnPermissionGranted {
	void onPermissionGranted();
}
