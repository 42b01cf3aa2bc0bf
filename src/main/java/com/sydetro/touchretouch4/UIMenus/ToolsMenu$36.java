/*
 * Animation-end callback for hiding the zoom value. When the fade ends it empties the zoom info
 * container, drops the menu's reference to it and logs completion. After that it forwards to the
 * caller's own listener, if one was given.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.ViewGroup;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$36 extends AnimationEndListener
{
	final ToolsMenu this$0;
	final AnimationEndListener val$removeViewListener;

	ToolsMenu$36(final ToolsMenu menu, final AnimationEndListener removeViewListener)
	{
		this.this$0 = menu;
		this.val$removeViewListener = removeViewListener;
	}

	@Override
	public void complete()
	{
		((ViewGroup) this.this$0.m_zoom_info).removeAllViews();
		this.this$0.m_zoom_info = null;
		this.this$0.m_zoom_info = null;
		SystemOperations.d("ToolsMenu hideZoomValue Complete !!!");
		// The chained listener is optional. With null, only the cleanup above runs.
		if (this.val$removeViewListener != null)
		{
			this.val$removeViewListener.complete();
		}
	}
}
