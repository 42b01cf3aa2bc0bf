/*
 * Animation-end callback that makes the back button invisible (4 is View.INVISIBLE, which keeps
 * its layout space). Only then does it call switchPanels with the menu buttons, the tools buttons
 * and false.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$9 extends AnimationEndListener
{
	final ToolsMenu this$0;

	ToolsMenu$9(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void complete()
	{
		this.this$0.m_btn_back.setVisibility(4);
		this.this$0.switchPanels(this.this$0.m_menu_buttons, this.this$0.m_tools_buttons, false);
	}
}
