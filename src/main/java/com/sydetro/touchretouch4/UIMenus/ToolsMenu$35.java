/*
 * Runnable that may offer to convert the image to 360. It calls checkForPanorama first, so
 * m_is_panorama is fresh before it is read. It then calls showConvertTo360 only when the image is
 * still not a panorama, its original size is exactly 2:1, and the active menu is neither 3 nor 4.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.PhotoEditor;

class ToolsMenu$35 implements Runnable
{
	final ToolsMenu this$0;
	final ImageFileInfo val$imageInfo;

	ToolsMenu$35(final ToolsMenu menu, final ImageFileInfo imageInfo)
	{
		this.this$0 = menu;
		this.val$imageInfo = imageInfo;
	}

	@Override
	public void run()
	{
		this.this$0.checkForPanorama();
		if (!this.this$0.m_is_panorama)
		{
			// A 2:1 image that is not yet a panorama can be offered for 360 conversion
			final float imageRatio = (float) this.val$imageInfo.getOriginalWidth()
					/ (float) this.val$imageInfo.getOriginalHeight();
			// The float comparison is exact: 4000x2000 gives 2.0 and passes, but 4000x2001 gives
			// about 1.999 and does not.
			if (imageRatio == 2.0f)
			{
				if (PhotoEditor.getActiveMenu() != 3 && PhotoEditor.getActiveMenu() != 4)
				{
					this.this$0.showConvertTo360();
				}
			}
		}
	}
}
