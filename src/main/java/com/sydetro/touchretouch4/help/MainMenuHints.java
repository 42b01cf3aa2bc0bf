/*
 * Places the single main menu hint, KTapMainButton, as a big blue bubble with a RightTop arrow in
 * the top-right corner, then lets ToolHints build the view; other identifiers pass through
 * unchanged.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class MainMenuHints extends ToolHints
{
	public static final int KTapMainButton = 0;

	public MainMenuHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	@Override
	public boolean needToUpdateOnOrientationChange() { return false; }

	public MainMenuHints(Context ctx, ViewGroup hintsLayer, boolean pro)
	{
		super(ctx,hintsLayer,pro);
	}

	@Override
	public boolean hasPartialApply() { return false; }

	@Override
	protected View createHintView(Hint hint)
	{
		boolean tablet = isTablet();
		if (hint.match(KTapMainButton))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.RightTop;
			// Tablets get larger offsets from the corner: 80 dp right and 40 dp top, against 55 dp
			// and 25 dp on phones.
			hint.margin_right = dpToPx(tablet ? 80 : 55);
			hint.margin_top = dpToPx(tablet ? 40 : 25);
			hint.gravity = Gravity.RIGHT|Gravity.TOP;
		}
		return super.createHintView(hint);
	}
}
