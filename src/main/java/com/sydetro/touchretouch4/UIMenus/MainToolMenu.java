/*
 * Base for the main tool menu: tracks whether its panels count as shown, records the button that
 * triggered a menu switch so the next menu can collect it once, and reorders the shared root's
 * children by content description. deliverClickEvent builds a Runnable that either hands the click
 * to the active tool menu or stores the button and switches menus; getClickedView then returns and
 * clears that button. Subclasses supply the top and bottom panel animations and the reactions to
 * attachment and saving.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.sydetro.photoeditor.ExportedImageOptions;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.ui.AnimationEndListener;

public abstract class MainToolMenu extends UIMenu implements PhotoEditor.ToolMenu
{

	private ViewGroup	 m_root;
	private boolean		 m_panels_shown;
	/**
	 * Lock guarding m_clicked_menu_btn so storing and taking the button are each atomic.
	 */
	private final Object		m_sync_action;
	private View		 m_clicked_menu_btn;

	public MainToolMenu(com.sydetro.photoeditor.ui.PhotoEditorActivity context, ViewGroup root, int menu_enum)
	{
		super(context, root, menu_enum);

		m_sync_action = new Object();
		m_root = root;
		m_panels_shown = true;
	}

	/**
	 * First click wins: stores the button only when none is pending and returns true; a later call
	 * before getClickedView returns false and keeps the first.
	 */
	final boolean setClickedView(View clicked_btn)
	{
		synchronized (m_sync_action)
		{
			if (m_clicked_menu_btn == null)
			{
				m_clicked_menu_btn = clicked_btn;
				return true;
			}

			return false;
		}
	}

	public void bringToFront()
	{
		ViewGroup root = m_root;
		int 	  count = root.getChildCount();

		for (int i = count - 1; i > -1; i--)
		{
			View child = root.getChildAt(i);
			CharSequence content_description = child.getContentDescription();

			if (content_description == null)
			{
				// A child with no content description cannot match, so it is pushed back too,
				// leaving only this menu's views in front.
				sendToBackground(child);
			}
			else
			{
				if (! content_description.equals(mContentDescr))
				{
					sendToBackground(child);
				}
			}
		}
	}

	/**
	 * The current tool menu is looked up when the Runnable runs, not when it is built; if its enum
	 * equals menu_enum the click goes to it, otherwise, including when there is none, the button
	 * is recorded and the menu switched.
	 */
	public Runnable deliverClickEvent(final int menu_enum, final View menu_btn)
	{
		return (new Runnable()
		{
			@Override
			public void run()
			{
				com.sydetro.photoeditor.ui.UIMenu current_menu = ((PhotoEditorActivity) getContext()).getCurrentToolMenu();

				if (current_menu == null || (current_menu.getMenuEnum() != menu_enum))
				{
					// The result is not checked, so if a button is already pending this one is
					// dropped while the switch still happens.
					setClickedView(menu_btn);
					switchMenu(menu_enum, true);
					return;
				}

				current_menu.onClick(menu_btn);
			}
		});
	}

	/**
	 * Clears the pending button under the lock, so each recorded click is returned once and later
	 * calls get null.
	 */
	protected View getClickedView()
	{
		synchronized (m_sync_action)
		{
			View clicked = m_clicked_menu_btn;
			m_clicked_menu_btn = null;

			return clicked;
		}
	}

	public abstract void hideBottomPanel(AnimationEndListener listener);

	public void hideBottomPanel()
	{
		// These overloads pass null, so subclass implementations must accept a null listener or
		// animation.
		hideBottomPanel(null);
	}

	@Override
	public void hideMenu()
	{
		// Only flips the flag read by isPanelsVisible, which starts true; no view is hidden here.
		m_panels_shown = false;
	}

	public abstract void hideTopPanel(Animation animation);

	public void hideTopPanel()
	{
		hideTopPanel(null);
	}

	public boolean isPanelsVisible()
	{
		return m_panels_shown;
	}

	public boolean onBackPressedProcessed()
	{
		return false;
	}

	public void onImageLoaded(ImageFileInfo info)
	{

	}

	public void onImagePicked()
	{

	}

	public abstract void notifyImageSaved(ExportedImageOptions image_options);

	/**
	 * The engine's tool-menu calls: the tool rows are this menu's own, so nothing is created or
	 * refreshed, and an action is answered with an empty value unless a subclass takes it.
	 */
	@Override
	public void createMenu(int menu_enum)
	{
	}

	@Override
	public void refreshButtonsValue(int menu_enum)
	{
	}

	@Override
	public PEAValue onMenuAction(int menu_enum, UAction action, PEAValue value1, PEAValue value2)
	{
		return new PEAValue();
	}

	public abstract void onToolMenuAttached(com.sydetro.photoeditor.ui.UIMenu menu);

	/**
	 * The converse of bringToFront: only children whose description equals mContentDescr are sent
	 * back, and children without one are left alone.
	 */
	public void sendToBackground()
	{
		ViewGroup root = m_root;
		int 	  count = root.getChildCount();

		for (int i = count - 1; i > -1; i--)
		{
			View child = root.getChildAt(i);
			CharSequence content_description = child.getContentDescription();

			if (content_description != null)
			{
				if (content_description.equals(mContentDescr))
				{
					sendToBackground(child);
				}
			}
		}
	}

	public abstract void showBottomPanel(AnimationEndListener listener);

	public void showBottomPanel()
	{
		showBottomPanel(null);
	}

	@Override
	public void showMenu()
	{
		m_panels_shown = true;
	}

	public abstract void showTopPanel(Animation animation);

	public void showTopPanel()
	{
		showTopPanel(null);
	}
}
