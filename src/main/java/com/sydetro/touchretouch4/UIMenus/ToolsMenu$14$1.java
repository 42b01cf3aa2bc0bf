/*
 * Runnable that sets the final layout after the panels slide: the menu buttons are shifted up by
 * the top-panel height through a negative top margin, and the tools buttons return to top margin
 * zero.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.widget.FrameLayout;

class ToolsMenu$14$1
  implements Runnable
{
  final ToolsMenu$14 outer;
  
  ToolsMenu$14$1(ToolsMenu$14 outer)
  {
    this.outer = outer;
  }
  
  public void run()
  {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)outer.menu.m_menu_buttons.getLayoutParams();
    layoutParams.topMargin = -outer.menu.m_top_panel_height;
    outer.menu.m_menu_buttons.setLayoutParams(layoutParams);
    layoutParams = (FrameLayout.LayoutParams)outer.menu.m_tools_buttons.getLayoutParams();
    layoutParams.topMargin = 0;
    outer.menu.m_tools_buttons.setLayoutParams(layoutParams);
  }
}
