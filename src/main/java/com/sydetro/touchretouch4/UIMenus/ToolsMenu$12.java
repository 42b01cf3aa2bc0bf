/*
 * Posts a set-edit-tool action that pairs the chosen edit tool with a size picked by the menu's
 * current tool group.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEAction;

class ToolsMenu$12
  implements Runnable
{
  final ToolsMenu menu;
  final int edit_tool;
  
  ToolsMenu$12(ToolsMenu menu, int edit_tool)
  {
    this.menu = menu;
    this.edit_tool = edit_tool;
  }
  
  public void run()
  {
    // Size source: group 1 uses m_brush_size[0]; group 2 uses m_spot_size for edit tool 18, else
    // m_brush_size[1]; group 3 uses the wire thickness; any other value uses m_brush_size[2].
    if (menu.m_current_tool == 1) {
      PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(edit_tool), new PEAValue(menu.m_brush_size[0]));
    }
    else if (menu.m_current_tool == 2)
    {
      if (edit_tool == 18) {
        PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(edit_tool), new PEAValue(menu.m_spot_size));
      } else {
        PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(edit_tool), new PEAValue(menu.m_brush_size[1]));
      }
    }
    else if (menu.m_current_tool == 3) {
      PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(edit_tool), new PEAValue(menu.m_current_wire_thickness));
    } else {
      PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(edit_tool), new PEAValue(menu.m_brush_size[2]));
    }
    // Edit tool 66 also resends m_brush_size[2] plus feather and flow, and sets the clone-stamp
    // source visible.
    if (edit_tool == 66)
    {
      menu.performGLAction(PEAction.KSetBrushSize, new PEAValue(menu.m_brush_size[2]));
      PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(menu.m_brush_feather), new PEAValue(menu.m_brush_flow));
      PhotoEditor.postAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(1));
    }
  }
}
