/*
 * Sets the bubble size, colour, arrow, gravity and margins of each matched clone stamp Hint, then
 * hands it to super.createHintView to build the view. The four K constants are the hint
 * identifiers it matches, and any other hint passes through unchanged. The drag and radius layouts
 * read the orientation, and needToUpdateOnOrientationChange reports true.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class CloneStampHints extends ToolHints
{
	public static final int KCloneMenu = 0;
	public static final int KDragThePointer = 1;
	public static final int KStampRadiusAndSmoothness = 2;
	public static final int KEraserRadiusAndSmoothness = 3;

	public CloneStampHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	public CloneStampHints(Context ctx, ViewGroup hintsLayer, boolean pro)
	{
		super(ctx,hintsLayer,pro);
	}

	@Override
	public boolean needToUpdateOnOrientationChange() { return true; }

	@Override
	public boolean hasPartialApply() { return false; }

	@Override
	protected View createHintView(Hint hint)
	{
		if (hint.match(KCloneMenu))
		{
			hint.bubble_size = BubbleSize.Medium;
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.LeftBottom;
			// Offset from the shared left-menu anchor: 15 dp further right, and bottom margin 20
			// dp smaller than KLeftMenuHintY.
			hint.margin_left = KLeftMenuHintX + dpToPx(15);
			hint.margin_bottom = KLeftMenuHintY - dpToPx(20);
			hint.gravity = Gravity.LEFT|Gravity.BOTTOM;
		}
		else if (hint.match(KDragThePointer))
		{
			// Phones set all four margins below; the tablet branches set only one or two and leave
			// the rest as resetPosition left them.
			hint.resetPosition();
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.gravity = Gravity.CENTER;

			// There are three layouts. Small tablets get 80 dp right and bottom margins in
			// portrait and a 50 dp top margin in landscape. Other tablets get a 100 dp bottom
			// margin. Phones get a big bubble shifted by orientation.
			if (isTablet())
			{
				hint.bubble_size = BubbleSize.Medium;
				if (isSmallTablet())
				{
					if (getOrientation() == KOrientationPortrait)
					{
						hint.margin_right = dpToPx(80);
						hint.margin_bottom = dpToPx(80);
					}
					else
					{
						hint.margin_top = dpToPx(50);
					}
				}
				else
				{
					hint.margin_bottom = dpToPx(100);
				}
			}
			else
			{
				hint.bubble_size = BubbleSize.Big;
				if (getOrientation() == KOrientationPortrait)
				{
					hint.margin_left = 0;
					hint.margin_top = 0;
					hint.margin_bottom = dpToPx(110);
					hint.margin_right = dpToPx(70);
				}
				else
				{
					hint.margin_bottom = 0;
					hint.margin_right = 0;
					hint.margin_left = dpToPx(80);
					hint.margin_top = dpToPx(50);
				}
			}
		}
		else if (hint.match(KStampRadiusAndSmoothness) || hint.match(KEraserRadiusAndSmoothness))
		{
			hint.resetPosition();
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Red;
			hint.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;

			// Only small tablets in portrait point the arrow down-right, 200 dp up from
			// centre. All other devices point up-right with an 80 dp top margin.
			if (isSmallTablet() && getOrientation() == KOrientationPortrait)
			{
				hint.arrow_direction = ArrowDirection.RightBottom;
				hint.margin_right = dpToPx(90);
				hint.margin_bottom = dpToPx(200);
			}
			else
			{
				hint.arrow_direction = ArrowDirection.RightTop;
				hint.margin_right = dpToPx(90);
				hint.margin_top = dpToPx(80);
			}
		}
		return super.createHintView(hint);
	}
}
