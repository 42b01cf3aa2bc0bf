/*
 * Panel built from the view_360_panel_quick layout. It fades in over 200 ms, and hiding runs a
 * zero-length fade-out whose end callback calls onStartHiding and then remove.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.touchretouch4.R;

public class View360Panel extends MenuPanel {

    public static final int DURATION_HIDE = 0;
    public static final int DURATION_SHOW = 200 ;

    public View360Panel(UIMenu menu) {
        super(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_360_panel_quick;
    }

    @Override
    public void hide() {
        // Both calls run inside the animation's end callback, with onStartHiding first and removal
        // after it.
        hideView(m_view, getAnimation(R.anim.fade_out, DURATION_HIDE, new AnimationEndListener() {
            @Override
            public void complete() {
                onStartHiding();
                remove();
            }
        }));
    }

    @Override
    protected void init(Bundle args) {

    }

    @Override
    public void show() {
        showView(m_view, getAnimation(R.anim.fade_in, DURATION_SHOW));
    }
}
