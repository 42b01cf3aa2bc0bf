/*
 * Lays out the frames tool's single hint, KMovePhotoWithinTheFrame, as a big blue bubble with no
 * arrow and centre gravity, then lets ToolHints build the view. No margins are set here, and any
 * other identifier passes through unchanged.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class FramesHints extends ToolHints
{
	public static final int KMovePhotoWithinTheFrame = 0;

	public FramesHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	public FramesHints(Context ctx, ViewGroup hintsLayer, boolean pro)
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
		if (hint.match(KMovePhotoWithinTheFrame))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.gravity = Gravity.CENTER;
		}
		return super.createHintView(hint);
	}
}
