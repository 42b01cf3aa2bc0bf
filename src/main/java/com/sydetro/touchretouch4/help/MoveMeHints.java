package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Hints of the move-me tool (hint type 7); a move applies whole.
 * Every hint uses the base class layout, which is rebuilt on orientation change.
 */
public class MoveMeHints extends ToolHints
{
	public MoveMeHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	@Override
	public boolean needToUpdateOnOrientationChange() { return true; }

	@Override
	public boolean hasPartialApply() { return false; }
}
