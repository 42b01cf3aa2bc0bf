/*
 * Animation listener that sets the view's visibility when the animation starts: VISIBLE (0) when
 * showing, INVISIBLE (4) when hiding, so a hidden view keeps its layout space.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;
import android.view.animation.Animation;

class ToolsMenu$28
  implements Animation.AnimationListener
{
  final ToolsMenu menu;
  final boolean show;
  final View view;
  
  ToolsMenu$28(ToolsMenu menu, boolean show, View view)
  {
    this.menu = menu;
    this.show = show;
    this.view = view;
  }
  
  /**
   * End and repeat need no work because visibility was already set at start.
   */
  public void onAnimationEnd(Animation animation) {}
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation)
  {
    if (show) {
      view.setVisibility(0);
    } else {
      view.setVisibility(4);
    }
  }
}
