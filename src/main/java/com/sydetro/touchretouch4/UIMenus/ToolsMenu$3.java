/*
 * Animation-end callback that queues the margin sync and redraw on the GL thread through
 * runOnGLThread instead of doing that work itself.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$3
  extends AnimationEndListener
{
  final ToolsMenu menu;
  
  ToolsMenu$3(ToolsMenu menu)
  {
    super();
    this.menu = menu;
  }
  
  public void complete()
  {
    menu.getContext().runOnGLThread(new ToolsMenu$3$1(this));
  }
}
