/*
 * Runnable that hides the tooltip with no chained listener once the idle wait has ended.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$40$1 implements Runnable
{
	final ToolsMenu$40 this$1;

	ToolsMenu$40$1(final ToolsMenu$40 outer)
	{
		this.this$1 = outer;
	}

	@Override
	public void run()
	{
		this.this$1.this$0.hideTooltip(null);
	}
}
