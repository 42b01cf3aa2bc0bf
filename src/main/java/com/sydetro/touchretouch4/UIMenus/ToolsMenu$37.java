/*
 * Removes the tool progress indicator. The progress view fades out over 200 ms, and ToolsMenu$37$1
 * does the teardown when that ends. Meanwhile the top area is restored according to whether panel
 * 1 is shown.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

class ToolsMenu$37 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$37(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		this.this$0.hideView(this.this$0.m_progress_view,
				this.this$0.getAnimation(R.anim.fade_out, 200L, new ToolsMenu$37$1(this)));
		// If panel 1 is hidden, the top buttons fade back in. If it is shown, they fade in only on
		// device type 2; otherwise the whole top panel fades out.
		if (!this.this$0.m_panels_shown[1])
		{
			this.this$0.showView(this.this$0.m_top_panel_buttons, this.this$0.getAnimation(R.anim.fade_in, 200L));
		}
		else if (Device.getType(this.this$0.getContext()) != 2)
		{
			this.this$0.hideView(this.this$0.m_top_panel, this.this$0.getAnimation(R.anim.fade_out, 200L));
		}
		else
		{
			this.this$0.showView(this.this$0.m_top_panel_buttons, this.this$0.getAnimation(R.anim.fade_in, 200L));
		}
	}
}
