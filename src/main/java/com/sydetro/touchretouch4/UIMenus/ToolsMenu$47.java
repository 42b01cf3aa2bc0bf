/*
 * Shows the panel in slot 10. A View360Panel is created there on the first run and reused on later
 * runs.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$47 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$47(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		if (this.this$0.m_panels[10] == null)
		{
			this.this$0.m_panels[10] = new View360Panel(this.this$0);
		}
		this.this$0.m_panels[10].show();
	}
}
