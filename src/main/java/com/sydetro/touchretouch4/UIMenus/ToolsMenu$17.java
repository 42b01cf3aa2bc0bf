/*
 * Bottom-panel counterpart of the top-panel end callback: on completion it posts the bottom-margin
 * update onto the bottom panel's queue.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.animation.Animation;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$17
  extends AnimationEndListener
{
  final ToolsMenu menu;
  
  ToolsMenu$17(ToolsMenu menu, Animation.AnimationListener listener)
  {
    super(listener);
    this.menu = menu;
  }
  
  public void complete()
  {
    menu.m_bottom_panel.post(new ToolsMenu$17$1(this));
  }
}
