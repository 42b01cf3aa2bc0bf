/*
 * Lays out the three magic crop hints before ToolHints builds them: a medium red LeftBottom bubble
 * at the left-menu anchor, a big blue centred swipe hint, and an orientation hint whose place
 * depends only on whether the device is a tablet. No layout here reads the orientation, and
 * needToUpdateOnOrientationChange returns false.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class MagicCropHints extends ToolHints
{
	public static final int KDragToCrop = 0;
	public static final int KSwipeToStraighten = 1;
	public static final int KChangeOrientation = 2;

	public MagicCropHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	public MagicCropHints(Context ctx, ViewGroup hintsLayer, boolean pro)
	{
		super(ctx,hintsLayer,pro);
	}

	@Override
	public boolean needToUpdateOnOrientationChange() { return false; }

	@Override
	public boolean hasPartialApply() { return false; }

	@Override
	protected View createHintView(Hint hint)
	{
		// Read once up front, though only the KChangeOrientation branch uses it.
		boolean tablet = isTablet();
		if (hint.match(KDragToCrop))
		{
			hint.bubble_size = BubbleSize.Medium;
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.LeftBottom;
			hint.margin_left = KLeftMenuHintX;
			hint.margin_bottom = KLeftMenuHintY;
			hint.gravity = Gravity.LEFT|Gravity.BOTTOM;
		}
		else if (hint.match(KSwipeToStraighten))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.margin_left = dpToPx(100);
			hint.margin_bottom = dpToPx(160);
			hint.gravity = Gravity.CENTER;
		}
		else if (hint.match(KChangeOrientation))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			// Tablets anchor this hint at the bottom centre with 120 dp left and 80 dp bottom
			// margins; phones centre it and push it down with a 20 dp top margin.
			if (tablet)
			{
				hint.margin_left = dpToPx(120);
				hint.margin_bottom = dpToPx(80);
				hint.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			}
			else
			{
				hint.margin_top = dpToPx(20);
				hint.gravity = Gravity.CENTER;
			}
		}
		return super.createHintView(hint);
	}
}
