/*
 * Adapts the library MenuPanel for this app. Every created view gets Roboto-Light, and show and
 * hide default to a slide chosen by device type and orientation. All hide paths call onStartHiding
 * before the panel is removed: the animated one does so before the animation, and quickHide does
 * so immediately. Subclasses supply the layout id and init.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

@SuppressLint("ClickableViewAccessibility")
public abstract class MenuPanel extends com.sydetro.photoeditor.ui.MenuPanel {

    public MenuPanel(UIMenu menu) {
        super(menu);
    }

    public MenuPanel(UIMenu menu, Bundle bundle) {
        super(menu, bundle);
    }

    /**
     * Slides right only on a phablet in landscape, and bottom otherwise. The condition matches
     * defaultShowAnimation, so a panel leaves the way it came in.
     */
    private int defaultHideAnimation() {
        if (Device.getOrientation(m_context) == Device.ORIENTATION_LANDSCAPE && Device.getType(m_context) == Device.PHABLET) {
            return R.anim.hide_right;
        }
        return R.anim.hide_bottom;
    }

    private int defaultShowAnimation() {
        if (Device.getOrientation(m_context) == Device.ORIENTATION_LANDSCAPE && Device.getType(m_context) == Device.PHABLET) {
            return R.anim.show_right;
        }
        return R.anim.show_bottom;
    }

    @Override
    protected View createView(int id) {
        // Runs after the base class inflates the view, so subclasses that set fonts later replace
        // this font under their own roots.
        View view = super.createView(id);
        Fonts.applyFontToViewHierarchy(view, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        return view;
    }

    @Override
    protected abstract int getLayoutId();

    public View getView() {
        return m_view;
    }

    public void hide() {
        // Hides with the default slide and no completion callback.
        hide(null);
    }

    @Override
    public void hide(int animationId, final AnimationEndListener listener) {
        // onStartHiding runs before the animation starts. On completion the panel is removed
        // before the caller's listener runs, so the listener sees it already gone; a null listener
        // is allowed.
        onStartHiding();
        hideView(m_view, getAnimation(animationId, new AnimationEndListener() {

            @Override
            public void complete() {
                MenuPanel.this.remove();
                if (listener != null)
                    listener.complete();
            }
        }));
    }

    public void hide(AnimationEndListener listener) {
        hide(defaultHideAnimation(), listener);
    }

    @Override
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected boolean isInitInBackgroundEnabled() {
        // Returns false for every panel here; a subclass would have to override this to change it.
        return false;
    }

    public void quickHide() {
        // Hides with no animation: marks the view invisible at once, then removes the panel.
        onStartHiding();
        m_view.setVisibility(View.INVISIBLE);
        remove();
    }

    public void show() {
        // Enters with the same device-dependent direction that the default hide leaves by.
        show(defaultShowAnimation());
    }

    @Override
    public void show(int animationId) {
        showView(m_view, getAnimation(animationId));
    }
}
