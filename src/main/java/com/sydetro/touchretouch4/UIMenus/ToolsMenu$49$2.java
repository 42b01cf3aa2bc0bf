/*
 * Cancel handler for the convert-to-360 panel. It hides the panel in slot 11 and changes nothing
 * else.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;

class ToolsMenu$49$2 implements View.OnClickListener
{
	final ToolsMenu$49 this$1;

	ToolsMenu$49$2(final ToolsMenu$49 outer)
	{
		this.this$1 = outer;
	}

	@Override
	public void onClick(final View v)
	{
		this.this$1.this$0.m_panels[11].hide();
	}
}
