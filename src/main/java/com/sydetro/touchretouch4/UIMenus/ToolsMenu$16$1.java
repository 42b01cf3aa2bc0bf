/*
 * Runnable that pins the top panel with gravity 48 (Gravity.TOP) and shifts it up by
 * m_top_panel_height through a negative top margin.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.widget.FrameLayout;

class ToolsMenu$16$1
  implements Runnable
{
  final ToolsMenu$16 outer;
  
  ToolsMenu$16$1(ToolsMenu$16 outer)
  {
    this.outer = outer;
  }
  
  public void run()
  {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)outer.menu.m_top_panel.getLayoutParams();
    layoutParams.topMargin = -outer.menu.m_top_panel_height;
    layoutParams.gravity = 48;
    outer.menu.m_top_panel.setLayoutParams(layoutParams);
  }
}
