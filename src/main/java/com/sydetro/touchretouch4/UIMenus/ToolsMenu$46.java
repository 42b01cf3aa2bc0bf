/*
 * Cancel listener, so that cancelling the dialog (for example with the back key) also disables the
 * rate-us dialog.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.DialogInterface;

class ToolsMenu$46 implements DialogInterface.OnCancelListener
{
	final ToolsMenu this$0;

	ToolsMenu$46(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		this.this$0.disableRateUsDialog();
	}
}
