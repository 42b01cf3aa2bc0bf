/*
 * Hides the panel in slot 10 if it has been created. Before the first show, this does nothing.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$48 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$48(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		if (this.this$0.m_panels[10] != null)
		{
			this.this$0.m_panels[10].hide();
		}
	}
}
