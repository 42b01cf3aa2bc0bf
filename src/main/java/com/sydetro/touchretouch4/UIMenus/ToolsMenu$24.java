/*
 * Runnable that reverts the editing history to item 0 through the history manager.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.HistoryManager;

class ToolsMenu$24
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$24(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    HistoryManager.revertToHistoryItem(0);
  }
}
