/*
 * Snapshot of a panel switcher. The constructor captures which panel is active and the background
 * of each child in the right panel, and applyState writes them back onto a switcher. Backgrounds
 * are stored by position, so the right panel is expected to hold the same children in the same
 * order when the state is applied.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch.CustomViews.CustomPanelSwitcher;

public class CustomPanelSwitcherState extends ViewState {
    private boolean active_left_panel;

    private Drawable[] childs_bg;

    public CustomPanelSwitcherState(CustomPanelSwitcher cps){
        super(cps);
        active_left_panel = cps.getActivePanel();

        // Save the background of the right panel
        int n = ((ViewGroup) cps.getRightPanel()).getChildCount();
        // An empty right panel leaves the array null.
        if (n>0){
            childs_bg = new Drawable[n];
            for (int i=0; i<n; i++){
                childs_bg[i] = ((ViewGroup) cps.getRightPanel()).getChildAt(i).getBackground();
            }
        }
    }

    public void applyState(View v) {
        super.applyState(v);

        CustomPanelSwitcher cps = (CustomPanelSwitcher)v;
        cps.setActivePanel(active_left_panel);

        // Load the background of the right panel
        int n = ((ViewGroup) cps.getRightPanel()).getChildCount();
        if (n>0){
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT < 16){
                for (int i=0; i<n; i++){
                    ((ViewGroup) cps.getRightPanel()).getChildAt(i).setBackgroundDrawable(childs_bg[i]);
                }
            }else{
                for (int i=0; i<n; i++){
                    ((ViewGroup) cps.getRightPanel()).getChildAt(i).setBackground(childs_bg[i]);
                }
            }
        }
    }
}
