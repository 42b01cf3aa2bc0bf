package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.touchretouch4.MainActivity;

class ToolsMenu$3$1
  implements Runnable
{
  final ToolsMenu$3 outer;
  
  ToolsMenu$3$1(ToolsMenu$3 outer)
  {
    this.outer = outer;
  }
  
  /**
   * Margins are updated first, then a redraw is requested so they show.
   */
  public void run()
  {
    ((MainActivity)outer.menu.getContext()).setMargins();
    outer.menu.getContext().setNeedsRedraw(true);
  }
}
