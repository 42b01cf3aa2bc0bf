/*
 * Abstract base for tablet settings panels. It holds shared timing constants, sizes a panel's
 * width from the screen, and plays a short pulse on an icon. Subclasses supply the layout id.
 */
package com.sydetro.touchretouch.UIMenus.Tablets;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.UIMenus.MenuPanel;
import com.sydetro.touchretouch.UIMenus.UIMenu;

public abstract class SettingsPanel extends MenuPanel {
    public final static int DURATION = 300;
    public final static int KAutoHidePanelTimeMs = 3000;

    public SettingsPanel(UIMenu _parent) {
        super(_parent);
    }

    public SettingsPanel(final UIMenu _parent, Bundle _savedInstanceState) {
        super(_parent, _savedInstanceState);
    }

    /**
     * The width is left untouched in multi-window mode unless the device is a tablet.
     */
    protected void setPanelWidth(View _view) {
        // The Build check comes first because isInMultiWindowMode is only available from API 24.
        if (Device.getType(mContext) != Device.TABLET
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && mContext.isInMultiWindowMode()) {
            return;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Uses the shorter screen side so the width does not follow rotation; on a tablet it is cut
        // to 70% and truncated, e.g. 1440x2560 gives about 1008.
        int p_width = Math.min(dm.widthPixels, dm.heightPixels);
        if (Device.getType(getContext()) == Device.TABLET) {
            p_width *= 0.7;
        }
        // The width is written into the view's existing layout params, so _view must already have
        // some, otherwise this throws.
        _view.getLayoutParams().width = p_width;
    }

    /**
     * The icon grows to 1.15 times its size in 100, then shrinks back to 1 in another 100, scaling
     * around its centre. _listener is attached only to the shrink step, so it fires once the whole
     * pulse has ended.
     */
    protected void iconAnimation(final View _view, AnimationEndListener _listener) {
        Animation go_back = new ScaleAnimation(1.15f, 1f, 1.15f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        go_back.setDuration(100);
        go_back.setAnimationListener(_listener);
        Animation next = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        next.setDuration(100);
        // The second step is started from the first step's end callback, so the two steps run one
        // after the other.
        next.setAnimationListener(new AnimationEndListener() {
            @Override
            public void complete() {
                _view.startAnimation(go_back);
            }
        });
        _view.startAnimation(next);
    }

    @Override
    protected abstract int getLayoutId();
}
