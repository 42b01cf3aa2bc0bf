/*
 * Animation-end callback, built with a second listener passed to its parent, that posts the
 * top-panel layout update onto that panel's queue when the animation ends.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.animation.Animation;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$16
  extends AnimationEndListener
{
  final ToolsMenu menu;
  
  ToolsMenu$16(ToolsMenu menu, Animation.AnimationListener listener)
  {
    super(listener);
    this.menu = menu;
  }
  
  public void complete()
  {
    menu.m_top_panel.post(new ToolsMenu$16$1(this));
  }
}
