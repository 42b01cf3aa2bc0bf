/*
 * Runnable that performs one undo through the menu's editor activity.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$31
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$31(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    menu.getContext().undo();
  }
}
