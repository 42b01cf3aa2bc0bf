/*
 * Reverses the blocking done by ToolsMenu$41, so the children of the top and bottom panels receive
 * clicks again.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.views.ChildClicksBlocker;

class ToolsMenu$42 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$42(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		((ChildClicksBlocker) this.this$0.m_top_panel_blocker).unblockAllChildClicks();
		((ChildClicksBlocker) this.this$0.m_bottom_panel_blocker).unblockAllChildClicks();
	}
}
