package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.ui.PhotoEditorActivity;

/**
 * A tool menu with no views of its own (an empty layout): the main tool menu holds the tool's
 * buttons, and this menu hands its clicks on to it.
 */
public abstract class RedirectUIMenu extends UIMenu {

	/**
	 * The engine menu that is active when this menu is created, which is the one it stands for.
	 */
	private final int m_menu_enum = PhotoEditor.getActiveMenu();

	public RedirectUIMenu(PhotoEditorActivity context, ViewGroup parent, int layout_id) {
		super(context, parent, layout_id);
	}

	public RedirectUIMenu(PhotoEditorActivity context, ViewGroup parent, Bundle arguments) {
		super(context, parent, arguments);
	}

	/**
	 * Clicks the main tool menu's view with this id. The state rides along as the view's tag, where
	 * the main tool menu reads it when it opens the tool.
	 */
	protected void clickViewWithId(int view_id, Bundle state) {
		final View view = getContext().getMainToolMenu().findMenuViewById(view_id);
		view.setTag(state);
		view.performClick();
	}

	@Override
	public int getMenuEnum() {
		return m_menu_enum;
	}

	/**
	 * There are no panels of its own to hide.
	 */
	@Override
	protected void hideExtraPanels(AnimationEndListener listener, View... exceptions) {
		if (listener != null)
			listener.complete();
	}

	@Override
	protected void init(Context context, ViewGroup root) {
	}

	@Override
	public void onClick(View view) {
		getContext().getMainToolMenu().onClick(view);
	}
}
