/*
 * Runnable that performs one redo through the menu's editor activity.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$32
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$32(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    menu.getContext().redo();
  }
}
