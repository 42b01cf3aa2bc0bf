package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.touchretouch4.MainActivity;

class ToolsMenu$4 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$4(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		((MainActivity) this.this$0.getContext()).setMargins();
		// Margins change the layout, so a redraw is requested afterwards.
		this.this$0.getContext().setNeedsRedraw(true);
	}
}
