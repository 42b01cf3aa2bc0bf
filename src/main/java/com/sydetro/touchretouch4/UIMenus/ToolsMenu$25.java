/*
 * Runnable that processes a retouch only when the editor's selection query returns above zero,
 * then always hides the progress indicator, even when nothing was processed.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.enums.PEAction;

class ToolsMenu$25
  implements Runnable
{
  final ToolsMenu menu;
  
  ToolsMenu$25(ToolsMenu menu)
  {
    this.menu = menu;
  }
  
  public void run()
  {
    if (menu.getContext().doAction(PEAction.KGetHasSelection).getInt() > 0)
    {
      menu.getContext().doAction(PEAction.KProcessRetouch);
      menu.getContext().doAction(PEAction.KImageProcessingDone);
    }
    menu.getContext().hideProgress();
  }
}
