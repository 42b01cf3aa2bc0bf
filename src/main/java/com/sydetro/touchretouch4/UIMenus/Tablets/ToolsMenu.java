/*
 * Tablet tools menu kept as one instance per activity in its own static field, separate from the
 * phablet class because each class has its own static fields. It adds this package's export panel
 * to the base panel-id mapping. It opens and closes that panel as a toggle and disables the header
 * buttons while it is open.
 */
package com.sydetro.touchretouch4.UIMenus.Tablets;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.MenuPanel;
import com.sydetro.touchretouch4.CustomViews.AnimatedExpandableListView;
import com.sydetro.touchretouch4.UIMenus.MainToolMenu;
import com.sydetro.touchretouch4.UIMenus.PhotoEditorActivity;

public class ToolsMenu extends com.sydetro.touchretouch4.UIMenus.ToolsMenu
{
    private static MainToolMenu m_main_menu;

    private ExpandableAdapter m_params_adapter;

    private boolean[][] m_selected_items;
    private AnimatedExpandableListView m_thickness_list;
    private String m_thickness_name;
    private Drawable m_thickness_icon;

    private boolean m_need_resize;

    protected ToolsMenu(PhotoEditorActivity context, ViewGroup view)
    {
        super(context, view);
    }

    /**
     * One shared menu, held apart from the phablet class's own static instance, built anew when
     * the activity changes.
     */
    public static MainToolMenu getToolsMenu(PhotoEditorActivity context, ViewGroup main_view)
    {
        if (m_main_menu == null || m_main_menu.getContext() != context)
            m_main_menu = new ToolsMenu(context, main_view);
        return m_main_menu;
    }

    public static MainToolMenu isCreated()
    {
        return m_main_menu;
    }

    @Override
    protected int getPanelId(MenuPanel panel)
    {
        int id;

        // Checked first so the tablet ExportPanel takes the export slot; any other panel falls
        // through to the base mapping.
        if (panel instanceof ExportPanel)
            id = EXPORT_PANEL;
        else
            id = super.getPanelId(panel);

        return id;
    }

    @Override
    protected void showExportPanel(){
        // Acts as a toggle: pressing again while the panel is shown hides the existing panel
        // instead of creating another.
        if (m_panels_shown[EXPORT_PANEL]){
            m_panels[EXPORT_PANEL].hide();
        } else {
            // Sets the shown flag and selects the export button before the panel is constructed.
            m_panels_shown[EXPORT_PANEL] = true;
            m_btn_export.setSelected(true);

            //disable menu buttons
            setViewEnabled(m_btn_home, false);
            setViewEnabled(m_btn_undo, false, DRAWABLE_LEFT);
            setViewEnabled(m_btn_redo, false, DRAWABLE_RIGHT);
            setViewEnabled(m_btn_original, false);

            // Constructs the panel after the buttons are disabled; show is not called here except
            // in the failure path below.
            m_panels[EXPORT_PANEL] = new ExportPanel(this){
                @Override
                protected void onInitComplete(boolean success) {
                    super.onInitComplete(success);

                    if (!success) {
                        // Something went wrong! Re-show it and let try to do it again.
                        // This will call init() one more time.
                        show();
                    }
                }
            };
        }
    }
}
