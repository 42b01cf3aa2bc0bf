/*
 * Resets the menu for a newly picked image, logging each step: the panels switch back if the tools
 * buttons are visible, the go button hides, the bottom buttons release and the defaults return.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.SystemOperations;

class ToolsMenu$34
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$34(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    SystemOperations.d("ToolsMenu onImagePicked start");
    // With -1, no group check matches, so the group-1 go-button runnables do nothing.
    menu.m_current_tool = -1;
    SystemOperations.d("ToolsMenu onImagePicked 1");
    SystemOperations.d("ToolsMenu m_tools_buttons.getVisibility() = " + menu.m_tools_buttons.getVisibility());
    if (menu.m_tools_buttons.getVisibility() == 0)
    {
      SystemOperations.d("ToolsMenu m_menu_buttons = " + menu.m_menu_buttons + " m_tools_buttons = " + menu.m_tools_buttons);
      menu.switchPanels(menu.m_menu_buttons, menu.m_tools_buttons, false, 0);
      SystemOperations.d("ToolsMenu after switch");
    }
    SystemOperations.d("ToolsMenu onImagePicked 2");
    menu.showAdditionalButtons(menu.m_btn_go, false);
    SystemOperations.d("ToolsMenu onImagePicked 3");
    menu.releaseBottomButtons();
    SystemOperations.d("ToolsMenu onImagePicked 4");
    menu.resetToDefaults();
    SystemOperations.d("ToolsMenu onImagePicked 5");
    // Panel 1 hides only if it is flagged as shown, while the 360 view is hidden regardless.
    if (menu.m_panels_shown[1]) {
      menu.m_panels[1].hide();
    }
    menu.m_view_360_shown = false;
    menu.hideView360();
    SystemOperations.d("ToolsMenu onImagePicked end");
  }
}
