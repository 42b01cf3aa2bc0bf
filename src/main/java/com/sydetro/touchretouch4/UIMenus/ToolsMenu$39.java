/*
 * Animation-end callback for hiding the tooltip. It empties the tooltip container and drops the
 * menu's reference to it, then calls the optional chained listener. As a result, any chained step
 * runs only after the tooltip is gone.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$39 extends AnimationEndListener
{
	final ToolsMenu this$0;
	final AnimationEndListener val$removeViewListener;

	ToolsMenu$39(final ToolsMenu menu, final AnimationEndListener removeViewListener)
	{
		this.this$0 = menu;
		this.val$removeViewListener = removeViewListener;
	}

	@Override
	public void complete()
	{
		((ViewGroup) this.this$0.m_tooltip).removeAllViews();
		this.this$0.m_tooltip = null;
		this.this$0.m_tooltip = null;
		if (this.val$removeViewListener != null)
		{
			this.val$removeViewListener.complete();
		}
	}
}
