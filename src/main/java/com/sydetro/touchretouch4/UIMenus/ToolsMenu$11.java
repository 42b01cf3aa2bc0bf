/*
 * When the animation ends, asks the menu to switch panels between its menu buttons and tools
 * buttons, passing true.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$11
  extends AnimationEndListener
{
  final ToolsMenu menu;
  
  ToolsMenu$11(ToolsMenu menu)
  {
    super();
    this.menu = menu;
  }
  
  public void complete()
  {
    menu.switchPanels(menu.m_menu_buttons, menu.m_tools_buttons, true);
  }
}
