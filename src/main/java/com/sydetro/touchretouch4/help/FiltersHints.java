/*
 * Filters tool hint set that adds no layout of its own: createHintView passes each Hint unchanged
 * to ToolHints. Unlike the clone stamp, frames, magic crop and main menu sets, its hasPartialApply
 * returns true, and it also asks to be updated on orientation change.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class FiltersHints extends ToolHints
{
	public FiltersHints(Context ctx, ViewGroup hintsLayer, Animation show_animation, Animation hide_animation, boolean pro)
	{
		super(ctx,hintsLayer,show_animation,hide_animation,pro);
	}

	public FiltersHints(Context ctx, ViewGroup hintsLayer, boolean pro)
	{
		super(ctx,hintsLayer,pro);
	}

	@Override
	public boolean needToUpdateOnOrientationChange() { return true; }

	@Override
	public boolean hasPartialApply() { return true; }

	@Override
	protected View createHintView(Hint hint)
	{
		return super.createHintView(hint);
	}
}
