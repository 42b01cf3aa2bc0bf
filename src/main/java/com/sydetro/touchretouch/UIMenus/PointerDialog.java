/*
 * Places a popup panel and its pointer arrow near a screen point. The arrow and panel sit below
 * the point when there is room and above it otherwise, and the panel is shifted left when it would
 * run past the right screen edge.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.sydetro.photoeditor.utils.Device;

public abstract class PointerDialog extends MenuPanel
{
	/**
	 * 1 dp in pixels for this display, e.g. 3 px at density 3.0; it makes the panel overlap the
	 * arrow slightly.
	 */
	private float mExtraMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());

	public PointerDialog(UIMenu _menu)
	{
		super(_menu);
	}

	public PointerDialog(UIMenu _menu, Bundle _state)
	{
		super(_menu, _state);
	}

	public void setCoordinates(final View _panel, final View _arrow, final float _x, final float _y)
	{
        DisplayMetrics displayMetrics = Device.getDisplayMetrics(mContext);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;

        // Posted so the arrow and panel sizes are read after layout has measured them.
        _panel.post(() ->
		{
			int arrowWidth = _arrow.getWidth();
			int arrowHeight = _arrow.getHeight();
			float arrowOffset = arrowWidth / 2.0f;

			int panelWidth = _panel.getWidth();
			int panelHeight = _panel.getHeight();

			// Example: screen height 2000, y 1800, arrow 30, panel 400 gives 200 > 430, which is
			// false, so the arrow is flipped and the panel goes above.
			boolean upDown = height - _y > arrowHeight + panelHeight;

			if (upDown)
			{
				_arrow.setRotation(0);
				_panel.setTranslationY(_y + arrowHeight - mExtraMargin);
			}
			else
			{
				_arrow.setRotation(180);
				_panel.setTranslationY(_y - panelHeight + mExtraMargin * 2);
			}

			float xOffset;
			// Example: width 1080, x 1000, arrow offset 20, panel 300 gives 100 < 300, so the
			// panel overflows; 80 is not below 20, so its left edge goes to 1080 - 300 = 780.
			if (width - _x + arrowOffset < panelWidth)
			{
				//panel is out of screen, move right edge of panel to the right edge of the screen
				if (width - _x < arrowOffset)
				{
					//move to the last possible position
					xOffset = width - panelWidth + arrowOffset;
				}
				else
				{
					xOffset = width - panelWidth;
				}
			}
			else
			{
				xOffset = _x - arrowOffset;
			}
			_panel.setTranslationX(xOffset);

			_arrow.setTranslationX(_x - arrowOffset);
			_arrow.setTranslationY(_y);
		});
	}
}
