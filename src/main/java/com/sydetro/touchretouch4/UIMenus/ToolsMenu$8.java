/*
 * Runnable that posts the KApplyChanges action through PhotoEditor.postActionSynchronized. It
 * reads no menu state and posts nothing else.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEAction;

class ToolsMenu$8 implements Runnable
{
	final ToolsMenu this$0;

	ToolsMenu$8(final ToolsMenu menu)
	{
		this.this$0 = menu;
	}

	@Override
	public void run()
	{
		PhotoEditor.postActionSynchronized(PEAction.KApplyChanges);
	}
}
