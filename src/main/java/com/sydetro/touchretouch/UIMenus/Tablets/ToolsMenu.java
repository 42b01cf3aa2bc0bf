package com.sydetro.touchretouch.UIMenus.Tablets;

import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.MenuPanel;
import com.sydetro.touchretouch.UIMenus.PhotoEditorActivity;

/**
 * Tablet tools menu that opens its own ExportPanel in slot 0.
 */
public class ToolsMenu extends com.sydetro.touchretouch.UIMenus.ToolsMenu {
    public ToolsMenu(PhotoEditorActivity _context, ViewGroup _buttonsContainer) {
        super(_context, _buttonsContainer);
    }

    @Override
    public void showExportPanel() {
        // Acts as a toggle: a second call hides the open export panel instead of creating another
        // one.
        if (mPanelsShown[0]) {
            mPanels[0].hide();
        } else {
            mPanelsShown[0] = true;
            mPanels[0] = new com.sydetro.touchretouch.UIMenus.Tablets.ExportPanel(this) {
                @Override
                protected void onInitComplete(boolean _success) {
                    super.onInitComplete(_success);
                    // show() is called here only when init reports failure.
                    if (!_success) {
                        show();
                    }
                }
            };
        }
    }

    @Override
    protected int getPanelId(MenuPanel _panel) {
        // Export panels map to slot 0, matching mPanels[0] and mPanelsShown[0] above.
        if (_panel instanceof ExportPanel) {
            return 0;
        } else {
            return super.getPanelId(_panel);
        }
    }
}
