/*
 * Animation-end callback that chains a second animation: once the first finishes, it starts the
 * stored zoom-out animation on the same icon view.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;
import android.view.animation.Animation;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$13
  extends AnimationEndListener
{
  final ToolsMenu menu;
  final View icon;
  final Animation zoom_out;
  
  ToolsMenu$13(ToolsMenu menu, View icon, Animation zoom_out)
  {
    super();
    this.menu = menu;
    this.icon = icon;
    this.zoom_out = zoom_out;
  }
  
  public void complete()
  {
    icon.startAnimation(zoom_out);
  }
}
