/*
 * Snapshots a CustomPanelSwitcher so it can be restored later. The constructor records the
 * active-panel flag and the background of every child of the right panel. applyState calls the
 * base applyState, then sets the flag and the backgrounds back. Backgrounds are matched to
 * children by position, so the right panel's children are expected to be in the same order when
 * the state is applied.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch4.CustomViews.CustomPanelSwitcher;

public class CustomPanelSwitcherState extends ViewState {
    private boolean active_left_panel;
    /**
     * Indexed like the right panel's children; left null when the panel had no children at capture
     * time.
     */
    private Drawable[] childs_bg;


    public CustomPanelSwitcherState(CustomPanelSwitcher panel_switcher) {
        super(panel_switcher);
        active_left_panel = panel_switcher.getActivePanel();
        int childs_cnt = ((ViewGroup)panel_switcher.getRightPanel()).getChildCount();
        if (childs_cnt > 0) {
            childs_bg = new Drawable[childs_cnt];
            for (int i = 0; i < childs_cnt; i++) {
                childs_bg[i] = ((ViewGroup)panel_switcher.getRightPanel()).getChildAt(i).getBackground();
            }
        }
    }

    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    public void applyState(View view) {
        super.applyState(view);
        CustomPanelSwitcher panel_switcher = (CustomPanelSwitcher) view;
        panel_switcher.setActivePanel(active_left_panel);
        int childs_cnt = ((ViewGroup)panel_switcher.getRightPanel()).getChildCount();
        if (childs_cnt > 0) {
        	// setBackground exists only from JELLY_BEAN (API 16), so older releases use the
        	// deprecated setBackgroundDrawable; that is why deprecation and NewApi warnings are
        	// suppressed.
        	int sdk = android.os.Build.VERSION.SDK_INT;
        	if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        		for (int i = 0; i < childs_cnt; i++) {
                    ((ViewGroup)panel_switcher.getRightPanel()).getChildAt(i).setBackgroundDrawable(childs_bg[i]);
                }
        	} else {
        		for (int i = 0; i < childs_cnt; i++) {
                    ((ViewGroup)panel_switcher.getRightPanel()).getChildAt(i).setBackground(childs_bg[i]);
                }
        	}
            
        }
    }
}
