/*
 * Apply handler for the convert-to-360 panel. The enabling work is queued to the GL thread via
 * runOnGLThread, while the panel in slot 11 is hidden at once on the calling thread.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;

class ToolsMenu$49$1 implements View.OnClickListener
{
	final ToolsMenu$49 this$1;

	ToolsMenu$49$1(final ToolsMenu$49 outer)
	{
		this.this$1 = outer;
	}

	@Override
	public void onClick(final View v)
	{
		this.this$1.this$0.getContext().runOnGLThread(new ToolsMenu$49$1$1(this));
		this.this$1.this$0.m_panels[11].hide();
	}
}
