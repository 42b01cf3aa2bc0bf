/*
 * Shows the convert-to-360 panel in slot 11, creating it on first use. The apply and cancel
 * listeners are set again on every run, each time as new instances, before show is called.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.touchretouch4.R;

class ToolsMenu$49 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$49(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		if (this.this$0.m_panels[11] == null)
		{
			this.this$0.m_panels[11] = new ConvertTo360Panel(this.this$0);
		}
		this.this$0.m_panels[11].setOnClickListener(R.id.btnApply, new ToolsMenu$49$1(this));
		this.this$0.m_panels[11].setOnClickListener(R.id.btnCancel, new ToolsMenu$49$2(this));
		this.this$0.m_panels[11].show();
	}
}
