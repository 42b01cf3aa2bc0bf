/*
 * Shows the tool progress indicator and then, in that order, sets it to half (0.5).
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$43 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$43(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		this.this$0.showToolProgress();
		this.this$0.notifyToolProgress(0.5f);
	}
}
