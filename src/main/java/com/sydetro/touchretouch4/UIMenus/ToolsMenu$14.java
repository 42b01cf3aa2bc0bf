/*
 * On animation end, direction up posts a margin update to the tools buttons' message queue, and
 * any other direction resets the menu's color filters.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$14
  extends AnimationEndListener
{
  final ToolsMenu menu;
  final boolean direction_up;
  
  ToolsMenu$14(ToolsMenu menu, boolean direction_up)
  {
    super();
    this.menu = menu;
    this.direction_up = direction_up;
  }
  
  public void complete()
  {
    if (direction_up) {
      menu.m_tools_buttons.post(new ToolsMenu$14$1(this));
    } else {
      menu.resetColorFilters();
    }
  }
}
