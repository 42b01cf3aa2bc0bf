package com.sydetro.imagepicker;

import android.content.Context;

import com.sydetro.photoeditor.utils.Device;

/**
 * Maps device type, thumb size and orientation to a grid column count.
 */
public class ColumnsCount
{
	/**
	 * Return columns count for specified thumb size.
	 * 
	 * @param context Context used to query device type and orientation.
	 * @param thumb_size Thumb size: 0 medium, 1 small, 2 large.
	 * 
	 * @return Columns count.
	 */
	public static int get(final Context context, final int thumb_size)
	{
		final boolean is_portrait = Device.getOrientation(context) == Device.ORIENTATION_PORTRAIT;

		int result = 0;
		switch (Device.getType(context)) {
			case Device.TABLET:
				result = getTabletColumnsCount(thumb_size, is_portrait);
				break;
			default:
				result = getPhoneColumnsCount(thumb_size, is_portrait);
				break;
		}

		return result;
	}

	/**
	 * On phones orientation is ignored: small gives 2, large gives 1, and medium and any other
	 * value give 3.
	 */
	private static int getPhoneColumnsCount(final int thumb_size, final boolean is_portrait)
	{
		int result = 0;
		switch(thumb_size) {
			case 1: // small
				result = 2;
				break;
			case 2: // large
				result = 1;
				break;
			default:
				result = 3;
				break;
		}

		return result;
	}

	/**
	 * On tablets portrait gets more columns: small 4/3, medium 7/5. Large is always 1.
	 */
	private static int getTabletColumnsCount(final int thumb_size, final boolean is_portrait)
	{
		int result = 0;
		switch(thumb_size) {
			case 1: // small
				result = is_portrait ? 4 : 3;
				break;
			case 2: // large
				result = 1;
				break;
			default:
				result = is_portrait ? 7 : 5;
				break;
		}

		return result;
	}
}
