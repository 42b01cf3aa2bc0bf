/*
 * Runnable that asks the menu to hide the zoom value display, passing along the animation chain
 * this step belongs to.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$18
  implements Runnable
{
  final ToolsMenu menu;
  final ChainAnimationManager chain;
  
  ToolsMenu$18(ToolsMenu menu, ChainAnimationManager chain)
  {
    this.menu = menu;
    this.chain = chain;
  }
  
  public void run()
  {
    menu.hideZoomValue(chain);
  }
}
