/*
 * Shows a long Toast with ExportPanel's tries-left message at the top centre of the screen, pushed
 * down by a scaled top-panel height.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.Gravity;
import android.widget.Toast;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

class TriesLeftToastTask implements Runnable {
    
    final ExportPanel panel;
    
    TriesLeftToastTask(final ExportPanel widget) {
        super();
        panel = widget;
    }
    
    @Override
    public void run() {
        // The height is multiplied by 2.1 when Device.getRealType returns 2 and by 1.5 otherwise,
        // then cast down to whole pixels. For example, a 40px dimension on a device of another
        // type gives a 60px offset.
        final int top_panel_height = (int) (panel.m_context.getResources()
                .getDimension(R.dimen.menu_top_panel_height_quick)
                * (Device.getRealType(panel.m_context) != 2 ? 1.5f : 2.1f));
        Toast toast = Toast.makeText(panel.getContext(), ExportPanel.getTriesLeftMessage(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top_panel_height);
        toast.show();
    }
}
