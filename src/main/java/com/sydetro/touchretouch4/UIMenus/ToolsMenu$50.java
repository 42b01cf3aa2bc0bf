/*
 * Hides the convert-to-360 panel in slot 11 if it exists. Otherwise nothing happens.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$50 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$50(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		if (this.this$0.m_panels[11] != null)
		{
			this.this$0.m_panels[11].hide();
		}
	}
}
