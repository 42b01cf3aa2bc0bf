package com.sydetro.touchretouch4.UIMenus.Phablets;

import android.view.ViewGroup;

import com.sydetro.touchretouch4.UIMenus.MainToolMenu;
import com.sydetro.touchretouch4.UIMenus.PhotoEditorActivity;

public class ToolsMenu extends com.sydetro.touchretouch4.UIMenus.ToolsMenu
{
    private static MainToolMenu m_main_menu;

    protected ToolsMenu(PhotoEditorActivity context, ViewGroup view)
    {
        super(context, view);
    }

    /**
     * Builds the shared menu on first call or when the activity changes; later calls from the
     * same activity return it and ignore their arguments.
     */
    public static MainToolMenu getToolsMenu(PhotoEditorActivity context, ViewGroup main_view)
    {
        if (m_main_menu == null || m_main_menu.getContext() != context)
            m_main_menu = new ToolsMenu(context, main_view);
        return m_main_menu;
    }

    /**
     * Returns null until getToolsMenu has run.
     */
    public static MainToolMenu isCreated()
    {
        return m_main_menu;
    }

}
