/*
 * Runnable that, when run, opens the owning menu's export panel.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$1
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$1(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    menu.showExportPanel();
  }
}
