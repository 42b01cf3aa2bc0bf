/*
 * Under the same check for group 1 with visible tools buttons, hides the go button and disables
 * the eraser; if edit tool 65 is current while active menu 3 is up, it falls back to edit tool 64.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.PhotoEditor;

class ToolsMenu$27
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$27(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    if ((menu.m_current_tool == 1) && (menu.m_tools_buttons.getVisibility() == 0))
    {
      menu.showAdditionalButtons(menu.m_btn_go, false);
      menu.disableButton(menu.m_btn_eraser);
      if ((menu.m_current_edit_tool == 65) && (PhotoEditor.getActiveMenu() == 3)) {
        menu.setEditTool(64);
      }
    }
  }
}
