/*
 * Sizes and centres a panel view. It fills the screen by default, or becomes a window proportional
 * to the shorter screen side when isShowInWindow holds.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;

public class PanelHelper {

	private static final float BASE_SCALE_X = .70f;
	private static final float BASE_SCALE_Y = .85f;

	public static void configure(View view, Context context, DisplayMetrics dm, int minWidthDP) {

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// minWidthDP is turned into pixels so it can set a floor for the windowed width.
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidthDP, dm);
		int navbarHeight = Device.getNavigationBarHeight(context);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;

		int minDM = Math.min(screenWidth, screenHeight);
		Activity activity = (Activity) context;
		
		// This log line has no effect on the sizing.
		if (activity.isInMultiWindowMode()) {
			SystemOperations.d("SWDP [ " + Device.getSWDP(context) + " ] realSWDP [ " + Device.getRealSWDP(context) + " ]");
		}
		
		
		// The navigation bar height is taken off the shorter side only in ROTATION_0.
		if(Device.getOrientation(context) == Surface.ROTATION_0){
			minDM -= navbarHeight;
		}

		// Example: a 1600 × 2560 screen in ROTATION_0 with a 96 px bar gives minDM 1504, a width
		// of max(1052, minWidth) and a height of 1278, capped at screenHeight.
		if (isShowInWindow(context)) {
			// Basic width panel
			width = Math.max((int) (BASE_SCALE_X * minDM), minWidth);
			// Basic height panel
			height = (int) (BASE_SCALE_Y * (activity.isInMultiWindowMode() ? screenHeight : minDM));
			height = height <= screenHeight ? height : screenHeight;
		}

		// The view's params must already exist and be FrameLayout.LayoutParams, or the cast below
		// throws.
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;
	}

	/**
	 * Windowed when device type is TABLET and not in multi-window, or when the real type is TABLET and swdp
	 * is at least 500.
	 */
	private static boolean isShowInWindow(Context context) {

		boolean isMultiWindow =  ((Activity)context).isInMultiWindowMode();

		float minSWDP = 500.0f;
		float swdp = Device.getSWDP(context);
		return (Device.getType(context) == Device.TABLET && !isMultiWindow) ||
				(Device.getRealType(context) == Device.TABLET && swdp >= minSWDP);
	}
}
