/*
 * Background thread that runs processNewImage only after the menu reports being attached, sleeping
 * 50 ms between checks.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.SystemOperations;

class ToolsMenu$33
  extends Thread
{
  final ToolsMenu menu;
  
  ToolsMenu$33(ToolsMenu menu)
  {
    super();
    this.menu = menu;
  }
  
  public void run()
  {
    SystemOperations.d("ToolsMenu onImagePicked isAttached = false");
    // Poll until the menu is attached before processing the picked image
    while (!menu.isAttached()) {
      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
        // Interrupts are printed and ignored, so the loop cannot exit early.
        e.printStackTrace();
      }
    }
    SystemOperations.d("ToolsMenu onImagePicked isAttached = true");
    menu.processNewImage();
  }
}
