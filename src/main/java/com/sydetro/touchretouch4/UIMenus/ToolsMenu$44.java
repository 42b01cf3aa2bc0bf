/*
 * Click handler for the rate-us dialog. A click on btnApply opens the rating flow through rateUs,
 * using the captured context. Any click, whichever view it hits, then calls disableRateUsDialog.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.TouchRetouch4Social;

class ToolsMenu$44 implements View.OnClickListener
{
	final ToolsMenu this$0;
	final Context val$context;

	ToolsMenu$44(final ToolsMenu menu, final Context context)
	{
		this.this$0 = menu;
		this.val$context = context;
	}

	@Override
	public void onClick(final View v)
	{
		if (v.getId() == R.id.btnApply)
		{
			// The captured context must be an Activity, or this cast throws ClassCastException.
			TouchRetouch4Social.rateUs((Activity) this.val$context);
			this.this$0.disableRateUsDialog();
		}
		else
		{
			this.this$0.disableRateUsDialog();
		}
	}
}
