/*
 * Runnable that calls complete() on a stored animation-end listener directly, so its completion
 * step can run anywhere a Runnable is accepted.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class ToolsMenu$23
  implements Runnable
{
  final ToolsMenu menu;
  final AnimationEndListener listener;
  
  ToolsMenu$23(ToolsMenu menu, AnimationEndListener listener)
  {
    this.menu = menu;
    this.listener = listener;
  }
  
  public void run()
  {
    listener.complete();
  }
}
