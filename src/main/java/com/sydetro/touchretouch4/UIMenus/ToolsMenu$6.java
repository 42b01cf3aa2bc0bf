/*
 * ExportPanel that shows itself as soon as initialisation finishes. The base class handles the
 * result first, and show runs whether or not success is true.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$6 extends ExportPanel
{
	final ToolsMenu this$0;

	ToolsMenu$6(final ToolsMenu menu, final UIMenu parentMenu)
	{
		super(parentMenu);
		this.this$0 = menu;
	}

	@Override
	protected void onInitComplete(final boolean success)
	{
		super.onInitComplete(success);
		this.show();
	}
}
