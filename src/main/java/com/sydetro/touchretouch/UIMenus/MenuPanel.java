package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.view.View;

import com.sydetro.photoeditor.utils.Fonts;

public abstract class MenuPanel extends com.sydetro.photoeditor.ui.MenuPanel {

    /**
     * Panels in this package never take the background init path.
     */
    @Override
    protected boolean isInitInBackgroundEnabled() {
        return false;
    }

    public MenuPanel(UIMenu parent) {
        super(parent);
    }

    public MenuPanel(UIMenu parent, Bundle arguments) {
        super(parent, arguments);
    }

    public View getView() {
        return mView;
    }

    /**
     * The editor activity the panel belongs to (the panels in ToolsMenu read its ToolSettings).
     */
    @Override
    public com.sydetro.photoeditor.PhotoEditorActivity getContext() {
        return mContext;
    }

    @Override
    protected View createView(int resourceId) {
        View view = super.createView(resourceId);
        // Roboto-Light is applied to the whole hierarchy as soon as the view is created.
        Fonts.applyFontToViewHierarchy(view, Fonts.get(getContext(),"fonts/Roboto-Light.ttf"));
        return view;
    }

    @Override
    protected abstract void init(Bundle arguments);

    @Override
    protected abstract int getLayoutId();

    /**
     * Hides with no animation: alpha drops to 0 and the panel is removed at once, with
     * onStartHiding still called first.
     */
    public void quickHide() {
        onStartHiding();
        mView.setAlpha(0);
        remove();
    }

    @Override
    public View setOnClickListener(int id, View.OnClickListener listener) {
        return super.setOnClickListener(id, listener);
    }

    protected synchronized long setViewLastActionTime(View view) {
        return  UIHelper.setViewLastActionTime(view);
    }

    /**
     * Hides the panel once delay ms have passed since the view's last action (set by
     * setViewLastActionTime first). The hide is skipped if the panel is no longer attached.
     */
    protected synchronized void hideViewAfterDelay(long delay, View delayedView) {
        UIHelper.runViewActionAfterDelay(delayedView, delay, () -> {
            if (MenuPanel.this.isAttached())
                MenuPanel.this.hide();
        });
    }
}
