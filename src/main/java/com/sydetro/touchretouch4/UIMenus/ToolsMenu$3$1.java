/*
 * GL-thread runnable that copies the activity's four current margins into the photo editor and
 * then requests a redraw, so the canvas reflects the new layout.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.PhotoEditorActivity;

class ToolsMenu$3$1
  implements Runnable
{
  final ToolsMenu$3 outer;
  
  ToolsMenu$3$1(ToolsMenu$3 outer)
  {
    this.outer = outer;
  }
  
  public void run()
  {
    PhotoEditorActivity context = outer.menu.getContext();
    PhotoEditor.setMargins(context.getLeftMargin(), context.getTopMargin(), context.getRightMargin(), context.getBottomMargin());
    PhotoEditor.setNeedsRedraw();
  }
}
