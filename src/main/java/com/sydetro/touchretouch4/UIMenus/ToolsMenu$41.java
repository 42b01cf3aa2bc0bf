/*
 * Puts the tools UI into a locked state. It hides whichever of the spot, brush and complex brush
 * parameter panels exist and collapses the extra buttons beside the go button when it is visible.
 * Both the top and bottom panel blockers then swallow all child clicks until ToolsMenu$42 undoes
 * this.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.views.ChildClicksBlocker;

class ToolsMenu$41 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$41(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		if (this.this$0.m_spot_params != null)
		{
			this.this$0.m_spot_params.hide();
		}
		if (this.this$0.m_brush_params != null)
		{
			this.this$0.m_brush_params.hide();
		}
		if (this.this$0.m_brush_complex_params != null)
		{
			this.this$0.m_brush_complex_params.hide();
		}
		// 0 is View.VISIBLE, so the collapse runs only when the go button is on screen.
		if (this.this$0.m_btn_go.getVisibility() == 0)
		{
			this.this$0.showAdditionalButtons(this.this$0.m_btn_go, false);
		}
		((ChildClicksBlocker) this.this$0.m_top_panel_blocker).blockAllChildClicks();
		((ChildClicksBlocker) this.this$0.m_bottom_panel_blocker).blockAllChildClicks();
	}
}
