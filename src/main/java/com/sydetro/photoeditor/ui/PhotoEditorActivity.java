/*
 * Extends the base editor activity with hooks for attaching and detaching menus, and with a menu
 * switch that hands a Bundle of parameters to the native switch call. Code running inside
 * switchToMenu can read that bundle through getMenuParams.
 */
package com.sydetro.photoeditor.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public abstract class PhotoEditorActivity extends com.sydetro.photoeditor.PhotoEditorActivity {
    private Bundle m_menu_params;

    protected abstract void attachMenu(UIMenu menu);

    final void clearTempParamsStorage() {
        m_menu_params = null;
    }

    protected abstract void detachMenu(UIMenu menu);

    public Bundle getMenuParams() {
        return m_menu_params;
    }

    protected abstract ViewGroup getToolMenuRoot();

    public abstract UIMenu getMainToolMenu();

    /**
     * Empty by default. UIMenu.hideView calls this after the menu's own hook and before any
     * animation starts.
     */
    public void onStartHidingView(UIMenu menu, View view) {

    }

    public void onStartShowingView(UIMenu menu, View view) {

    }

    final void saveMenuParams(Bundle params) {
        m_menu_params = params;
    }

    /**
     * Params are held only while switchToMenu runs on the GL thread, so getMenuParams returns null
     * before and after that call.
     */
    protected void switchMenu(final int menu_id, final boolean save_info, final Bundle params) {
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                saveMenuParams(params);
                switchToMenu(menu_id, save_info);
                clearTempParamsStorage();
            }

        });
    }

    /**
     * Implemented in native code. switchMenu calls it on the GL thread, between storing and
     * clearing the params.
     */
    public native void switchToMenu(int menuId, boolean saveInfo);
}
