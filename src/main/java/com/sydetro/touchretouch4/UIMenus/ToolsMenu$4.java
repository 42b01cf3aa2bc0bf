/*
 * Copies the host activity's left, top, right and bottom margins into PhotoEditor, then requests a
 * redraw.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.PhotoEditorActivity;

class ToolsMenu$4 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$4(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		// Margins are read when run executes, not when the task is built, so the latest values are
		// used.
		PhotoEditorActivity context = this.this$0.getContext();
		PhotoEditor.setMargins(context.getLeftMargin(), context.getTopMargin(), context.getRightMargin(), context.getBottomMargin());
		// Margins change the layout, so a redraw is requested afterwards.
		PhotoEditor.setNeedsRedraw();
	}
}
