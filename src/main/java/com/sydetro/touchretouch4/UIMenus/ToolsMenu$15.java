/*
 * Brush-parameter panel whose apply step stores radius, feather and flow in the menu, sends them
 * to the editor, and saves them as clone-stamp preferences.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;

import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.enums.PEAction;

class ToolsMenu$15
  extends BrushComplexParams
{
  final ToolsMenu menu;
  
  ToolsMenu$15(ToolsMenu menu, UIMenu parent_menu, Bundle bundle)
  {
    super(parent_menu, bundle);
    this.menu = menu;
  }
  
  protected void applyBrushParams()
  {
    // Slot 2 is also the size that ToolsMenu$12 sends for edit tool 66.
    menu.m_brush_size[2] = getBrushRadius();
    menu.m_brush_feather = getBrushFeather();
    menu.m_brush_flow = getBrushFlow();
    menu.performGLAction(PEAction.KSetBrushSize, new PEAValue(menu.m_brush_size[2]));
    menu.performGLAction(PEAction.KSetBrushSmoothness, new PEAValue(menu.m_brush_feather), new PEAValue(menu.m_brush_flow));
    menu.saveCloneStampPreferences();
  }
}
