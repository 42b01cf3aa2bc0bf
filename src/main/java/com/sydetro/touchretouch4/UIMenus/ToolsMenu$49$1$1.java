/*
 * Runs on the GL thread. It enables 360 panorama mode, then calls checkForPanorama so the menu's
 * panorama state reflects the change.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$49$1$1 implements Runnable
{
	final ToolsMenu$49$1 this$2;

	ToolsMenu$49$1$1(final ToolsMenu$49$1 outer)
	{
		this.this$2 = outer;
	}

	@Override
	public void run()
	{
		this.this$2.this$1.this$0.getContext().enablePanorama360();
		this.this$2.this$1.this$0.checkForPanorama();
	}
}
