/*
 * Removal tool menu that restores its button state from the editor engine. On a refresh it reads
 * the edit tool, retouch mode, brush size, wire thickness and selection flag inside a GL action,
 * picks one of three category buttons from the tool and mode, then clicks that button in a UI
 * action and passes the values in a bundle. The constructors only forward to RedirectUIMenu, and
 * the two-argument one uses an empty layout.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.touchretouch4.R;

public class RemovalToolMenu extends RedirectUIMenu {

  /**
   * Keys used in the bundle passed with the category click.
   */
  public static final String STATE_BRUSH_SIZE = "state_brush_size";
  public static final String STATE_WIRE_THICKNESS = "state_wire_thickness";
  public static final String STATE_EDIT_TOOL = "state_edit_tool";
  public static final String STATE_RETOUCH_MODE = "state_retouch_mode";
  public static final String STATE_HAS_SELECTION = "state_has_selection";

  public RemovalToolMenu( final com.sydetro.photoeditor.ui.PhotoEditorActivity context, final ViewGroup parent ) {
    super( context, parent, R.layout.empty_layout );
  }

  public RemovalToolMenu( final com.sydetro.photoeditor.ui.PhotoEditorActivity context, final ViewGroup parent, final Bundle arguments ) {
    super( context, parent, arguments );
  }

  public RemovalToolMenu( final com.sydetro.photoeditor.ui.PhotoEditorActivity context, final ViewGroup parent, final int rid_layout ) {
    super( context, parent, rid_layout );
  }

  @Override
  protected void refreshButtonsValue() {
    performGLAction( new Runnable() {
      @Override
      public void run() {
        // Engine queries run inside performGLAction, and the click is then posted back through
        // performUIAction, so reading comes before the click.
        final int edit_tool = PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt();
        final int retouch_mode = PhotoEditor.getUIValue(PEQuery.KGetRetouchMode).getInt();
        final int brush_size = PhotoEditor.getUIValue(PEQuery.KGetBrushSize).getInt();
        final int wire_thickness = PhotoEditor.getUIValue(PEQuery.KGetWireThickness).getInt();
        // Any positive query value counts as having a selection.
        final boolean has_selection = PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() > 0;

        SystemOperations.d( "Restored edit tool = " + edit_tool );
        SystemOperations.d( "Restored retouch mode = " + retouch_mode );
        final int category_id;
        // Edit tools 20 to 23 always pick Lines; otherwise mode 0 or 1 picks Objects unless the
        // tool is 18; everything else picks QuickEraser. For example, tool 5 with mode 1 gives
        // Objects, tool 18 with mode 0 gives QuickEraser, and tool 5 with mode 2 gives
        // QuickEraser.
        if ( edit_tool == 20 || edit_tool == 21 || edit_tool == 22 || edit_tool == 23 ) {
          category_id = R.id.btnLines;
          SystemOperations.d( "_CATEGORY_ Lines" );
        } else if ( ( retouch_mode == 1 || retouch_mode == 0 ) && edit_tool != 18 ) {
          category_id = R.id.btnObjects;
          SystemOperations.d( "_CATEGORY_ Objects" );
        } else {
          category_id = R.id.btnQuickEraser;
          SystemOperations.d( "_CATEGORY_ QuickFix" );
        }

        // The bundle is filled before the UI action is posted, so the click sees the values read
        // in this pass.
        final Bundle bundle = new Bundle();
        bundle.putInt( STATE_BRUSH_SIZE, brush_size );
        bundle.putInt( STATE_WIRE_THICKNESS, wire_thickness );
        bundle.putInt( STATE_EDIT_TOOL, edit_tool );
        bundle.putInt( STATE_RETOUCH_MODE, retouch_mode );
        bundle.putBoolean( STATE_HAS_SELECTION, has_selection );
        performUIAction( new Runnable() {
          @Override
          public void run() {
            clickViewWithId( category_id, bundle );
          }
        } );
      }
    } );
  }

}
