/*
 * Phablet variant of the tools menu, which only passes the activity and the button container up to
 * the shared tools menu.
 */
package com.sydetro.touchretouch.UIMenus.Phablets;

import android.view.ViewGroup;

import com.sydetro.touchretouch.UIMenus.PhotoEditorActivity;

public class ToolsMenu extends com.sydetro.touchretouch.UIMenus.ToolsMenu
{

	public ToolsMenu( PhotoEditorActivity _context, ViewGroup _buttonsContainer )
	{
		super( _context, _buttonsContainer );
	}
}
