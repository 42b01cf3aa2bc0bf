/*
 * Runs when the progress view's fade-out ends. It empties the progress wrapper, drops the wrapper
 * and progress view references and sends the top panel to the background. If panel 1 is shown, it
 * then brings that panel's view to the front so it stays uncovered.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$37$1 extends AnimationEndListener
{
	final ToolsMenu$37 this$1;

	ToolsMenu$37$1(final ToolsMenu$37 outer)
	{
		this.this$1 = outer;
	}

	@Override
	public void complete()
	{
		((ViewGroup) this.this$1.this$0.m_progress_view_wrapper).removeAllViews();
		this.this$1.this$0.m_progress_view_wrapper = null;
		this.this$1.this$0.m_progress_view_wrapper = null;
		this.this$1.this$0.m_progress_view = null;
		this.this$1.this$0.m_progress_view = null;
		this.this$1.this$0.sendToBackground(this.this$1.this$0.m_top_panel);
		if (this.this$1.this$0.m_panels_shown[1])
		{
			this.this$1.this$0.bringToFront(this.this$1.this$0.m_panels[1].getView());
		}
	}
}
