/*
 * When tool group 1 is active and the tools buttons are visible, shows the go button, marks it not
 * hidden and enables the eraser.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$26
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$26(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    if ((menu.m_current_tool == 1) && (menu.m_tools_buttons.getVisibility() == 0))
    {
      menu.showAdditionalButtons(menu.m_btn_go, true);
      menu.m_go_button_hidden = false;
      menu.enableButton(menu.m_btn_eraser);
    }
  }
}
