/*
 * Runnable that expands the extra buttons beside the go button. It is the counterpart of the
 * collapse in ToolsMenu$41.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$7 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$7(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		this.this$0.showAdditionalButtons(this.this$0.m_btn_go, true);
	}
}
