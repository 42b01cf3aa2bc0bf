/*
 * Tablet tools menu. Each call to showExportPanel toggles the export panel: if the panel is
 * already shown it is hidden, otherwise it is marked as shown and a tablet ExportPanel is created
 * in its slot. getPanelId maps that panel type back to the same slot.
 */
package com.sydetro.touchretouch.UIMenus.Tablets;

import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.MenuPanel;
import com.sydetro.touchretouch.UIMenus.PhotoEditorActivity;

public class ToolsMenu extends com.sydetro.touchretouch.UIMenus.ToolsMenu {
    public ToolsMenu(PhotoEditorActivity _context, ViewGroup _buttonsContainer) {
        super(_context, _buttonsContainer);
    }

    @Override
    public void showExportPanel() {
        if (mPanelsShown[EXPORT_PANEL]) {
            mPanels[EXPORT_PANEL].hide();
        } else {
            mPanelsShown[EXPORT_PANEL] = true;
            mPanels[EXPORT_PANEL] = new com.sydetro.touchretouch.UIMenus.Tablets.ExportPanel(this) {
                @Override
                protected void onInitComplete(boolean _success) {
                    super.onInitComplete(_success);
                    if (!_success) {
                        show();
                    }
                }
            };
        }
    }

    @Override
    protected int getPanelId(MenuPanel _panel) {
        // Export panels map to the EXPORT_PANEL slot used above.
        if (_panel instanceof ExportPanel) {
            return EXPORT_PANEL;
        } else {
            return super.getPanelId(_panel);
        }
    }
}
