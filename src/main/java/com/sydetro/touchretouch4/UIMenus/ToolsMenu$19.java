/*
 * Runnable that asks the menu to hide panel index 0, passing the animation chain it belongs to.
 */
package com.sydetro.touchretouch4.UIMenus;

class ToolsMenu$19
  implements Runnable
{
  final ToolsMenu menu;
  final ChainAnimationManager chain;
  
  ToolsMenu$19(ToolsMenu menu, ChainAnimationManager chain)
  {
    this.menu = menu;
    this.chain = chain;
  }
  
  public void run()
  {
    menu.hidePanel(0, chain);
  }
}
