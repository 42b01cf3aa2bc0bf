/*
 * Click handler that, on any click, calls disableRateUsDialog on the ToolsMenu it was constructed
 * with.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;

class ToolsMenuRateUsClickListener implements View.OnClickListener
{
    final ToolsMenu toolsMenu;

    ToolsMenuRateUsClickListener(ToolsMenu toolsMenu)
    {
        this.toolsMenu = toolsMenu;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every click makes this same call.
        toolsMenu.disableRateUsDialog();
    }
}
