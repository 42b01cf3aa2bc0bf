/*
 * Shows the export panel's tries-left message as a long toast, centred horizontally near the top
 * of the screen.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.Gravity;
import android.widget.Toast;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

class SavedPhotoToastRunnable implements Runnable {
	
	final ExportPanel panel;
	
	SavedPhotoToastRunnable(ExportPanel panel) {
		this.panel = panel;
	}
	
    @Override
	public void run() {
    	// Offset is the quick top-panel height times 1.5, or times 2.1 when the device real type
    	// is 2; a 100px height gives 150 or 210, truncated to int.
    	int toast_vertical_position = (int)(panel.m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick) * (Device.getRealType(panel.m_context) != 2 ? 1.5f : 2.1f));
    	Toast toast = Toast.makeText(panel.getContext(), ExportPanel.getTriesLeftMessage(), Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toast_vertical_position);
    	toast.show();
    }
}
