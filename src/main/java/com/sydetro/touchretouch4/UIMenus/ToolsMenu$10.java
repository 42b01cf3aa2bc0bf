/*
 * Animation-end callback that starts the owning menu's retouch run once the animation finishes.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$10
  extends AnimationEndListener
{
  final ToolsMenu menu;
  
  ToolsMenu$10(ToolsMenu menu)
  {
    super();
    this.menu = menu;
  }
  
  public void complete()
  {
    menu.runRetouch();
  }
}
