/*
 * Handles the two buttons of the rate-us dialog: the apply button opens the rating flow, and any
 * button then disables the dialog through the tools menu.
 */
package com.sydetro.touchretouch.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.TouchRetouchSocial;

class RateUsClickListener implements View.OnClickListener
{
	final ToolsMenu toolsMenu;
	final Context context;

	RateUsClickListener(ToolsMenu menu, Context context)
	{
		toolsMenu = menu;
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btnApply)
		{
			// The context must be an Activity because of the cast.
			TouchRetouchSocial.rateUs((Activity) context);
			toolsMenu.disableRateUsDialog();
		}
		else
		{
			toolsMenu.disableRateUsDialog();
		}
	}
}
