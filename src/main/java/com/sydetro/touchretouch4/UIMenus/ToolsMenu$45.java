/*
 * Click handler that only disables the rate-us dialog, whichever view was clicked.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;

class ToolsMenu$45 implements View.OnClickListener
{
	final ToolsMenu this$0;

	ToolsMenu$45(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void onClick(final View v)
	{
		this.this$0.disableRateUsDialog();
	}
}
