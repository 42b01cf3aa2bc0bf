/*
 * Runnable that sets the bottom panel's bottom margin to minus the top-panel height, so both
 * panels are offset by the same distance.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.widget.FrameLayout;

class ToolsMenu$17$1
  implements Runnable
{
  final ToolsMenu$17 outer;
  
  ToolsMenu$17$1(ToolsMenu$17 outer)
  {
    this.outer = outer;
  }
  
  public void run()
  {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)outer.menu.m_bottom_panel.getLayoutParams();
    layoutParams.bottomMargin = -outer.menu.m_top_panel_height;
    outer.menu.m_bottom_panel.setLayoutParams(layoutParams);
  }
}
