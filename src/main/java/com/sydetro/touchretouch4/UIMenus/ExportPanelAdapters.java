/*
 * Provides static helpers for the export panel. They build a settings adapter with a format group
 * and a resolution group, where the resolutions come from halving the image size. They also pick
 * the "export with" adapter, using a multi-window variant when the checks pass. Other helpers
 * parse "W x H" strings back into a Size and supply a touch listener that consumes every touch.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.utils.ActivityResolver;
import com.sydetro.touchretouch4.MainActivity;
import com.sydetro.touchretouch.Size;

import java.util.ArrayList;
import java.util.List;

public class ExportPanelAdapters
{
	/**
	 * The groups are built in this order, which matches FORMAT_GROUP_INDEX and
	 * RESOLUTION_GROUP_INDEX.
	 */
	public static final String FORMAT_GROUP_HEADER = "Format";
	public static final String RESOLUTION_GROUP_HEADER = "Resolution";
	public static final String[] FORMAT_NAMES = {"JPEG","PNG","TIFF"};
	/**
	 * Codes that match FORMAT_NAMES by index.
	 */
	public static final int[]    FORMATS = {401, 402, 403};
	public static final int FORMAT_GROUP_INDEX = 0;
	public static final int RESOLUTION_GROUP_INDEX = 1;

	/**
	 * getResolutionList stops offering smaller sizes once the longer side drops below LOW_QUALITY.
	 */
	static final int LOW_QUALITY = 640;
	static final int MEDIUN_QUALITY= 1280;
	static final int HIGH_QUALITY = 2560;
	static final int HIGHEST_QUALITY = 5120;
	static final int ORIGINAL_QUALITY = 0;


	/**
	 * getResolution writes this separator and parseResolutionString searches for it, so the two
	 * must stay the same.
	 */
	static final String RESOLUTION_SEPARATOR = " x ";

	public static ExportSettingsAdapter getExportSettingsAdapter(int width, int height)
	{
		ExportSettingsAdapter.Group groups[] = {
				new ExportSettingsAdapter.Group(FORMAT_GROUP_HEADER, ExportSettingsAdapter.Item.createItems(FORMAT_NAMES)),
				new ExportSettingsAdapter.Group(RESOLUTION_GROUP_HEADER, ExportSettingsAdapter.Item.createItems(getResolutionList(width, height)))
		};
		return new ExportSettingsAdapter(groups);
	}

	/**
	 * The selected indices point into FORMAT_NAMES and the resolution list; a group's view reads
	 * m_items[m_selected], so an out-of-range index fails when that view is drawn.
	 */
	public static ExportSettingsAdapter getExportSettingsAdapter(int width, int height,
													 int selected_format, int selected_resolution)
	{
		ExportSettingsAdapter.Group groups[] = {
				new ExportSettingsAdapter.Group(FORMAT_GROUP_HEADER, ExportSettingsAdapter.Item.createItems(FORMAT_NAMES), selected_format),
				new ExportSettingsAdapter.Group(RESOLUTION_GROUP_HEADER, ExportSettingsAdapter.Item.createItems(getResolutionList(width, height)), selected_resolution)
		};
		return new ExportSettingsAdapter(groups);
	}

	public static ExportWithAdapter getExportWithAdapter(Context context, ExportWithAdapter.OnClickPageItemListener on_click)
	{
		ExportWithAdapter export_with_adapter;
		// Uses the multi-window adapter on API 24 and above when the activity is in multi-window
		// mode and the device is either not a tablet or is a tablet in portrait. The context must
		// be a MainActivity for the casts to succeed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
				((com.sydetro.photoeditor.utils.Device.getRealType(context) == com.sydetro.photoeditor.utils.Device.TABLET &&
					com.sydetro.photoeditor.utils.Device.getOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
					((MainActivity)context).isInMultiWindowMode()) ||
					com.sydetro.photoeditor.utils.Device.getRealType(context) != com.sydetro.photoeditor.utils.Device.TABLET
						&& ((MainActivity)context).isInMultiWindowMode())){
			// Both branches query the same image-send activities; only the adapter class differs.
			ActivityResolver.ItemWithPriority[] items = ActivityResolver.getActivities(context, ActivityResolver.ACTION_SEND_IMAGE);
			export_with_adapter = new ExportWithAdapterMWLand(context, items, on_click);
		}else {
			ActivityResolver.ItemWithPriority[] items = ActivityResolver.getActivities(context, ActivityResolver.ACTION_SEND_IMAGE);
			export_with_adapter = new ExportWithAdapter(context, items, on_click);
		}
		return export_with_adapter;
	}

	// size divided by scale, rounded up
	private static int sampleSize(int image_size, int scale)
	{
		// For example, 1000 with scale 3 gives (999 + 3) / 3 = 334.
		return (image_size - 1 + scale) / scale;
	}
	private static String getResolution(int width, int height, int scale)
	{
		return String.format("%d%s%d",sampleSize(width, scale),RESOLUTION_SEPARATOR, sampleSize(height, scale));
	}

	public static String[] getResolutionList(int width, int height)
	{
		// The loop bound uses the longer side, while each entry scales both sides.
		int image_size = Math.max(width, height);
		List<String> resolution_list = new ArrayList<String>();
		// The scale doubles each pass (1, 2, 4 and so on) while the longer side stays at or above
		// LOW_QUALITY. The size check always adds the full size first. For example, 4000x3000
		// gives "4000 x 3000", "2000 x 1500" and "1000 x 750", then stops at scale 8 because 500
		// is below 640. A 500x400 image gives only "500 x 400".
		for (int scale = 1; (sampleSize(image_size, scale) >= LOW_QUALITY) || (resolution_list.size() < 1); scale <<= 1)
		{
			resolution_list.add(getResolution(width, height, scale));
		}
		return resolution_list.toArray(new String[resolution_list.size()]);
	}



	public static Size parseResolutionString(String resolution)
	{
		Size size;
		int separator_pos = resolution.indexOf(RESOLUTION_SEPARATOR);
		// A string without the separator returns null; non-numeric parts make Integer.valueOf
		// throw NumberFormatException.
		if(separator_pos < 0){
			size = null;
		}
		else {
			int width = Integer.valueOf(resolution.substring(0, separator_pos));
			int height = Integer.valueOf(resolution.substring(separator_pos + RESOLUTION_SEPARATOR.length()));
			size = new Size(width, height);
		}
		return size;
	}

	@SuppressLint("ClickableViewAccessibility")
	public static View.OnTouchListener TOUCH_LISTENER = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			return true;
		}
	};

}
