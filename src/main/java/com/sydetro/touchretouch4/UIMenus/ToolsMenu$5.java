/*
 * Runnable that passes the captured flag to the context's showOriginal. The value is fixed when
 * the Runnable is built, not when it runs.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$5 implements Runnable
{
	final ToolsMenu this$0;
	final boolean val$original;

	ToolsMenu$5(final ToolsMenu menu, final boolean original)
	{
		this.this$0 = menu;
		this.val$original = original;
	}

	@Override
	public void run()
	{
		this.this$0.getContext().showOriginal(this.val$original);
	}
}
