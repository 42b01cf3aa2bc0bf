/*
 * On tablets the export panel is shown and hidden by moving the inner panel vertically while a
 * backdrop fades and the system bar colours blend. On other device types both calls go to the base
 * export panel. init caches the backdrop and inner panel views, and the tablet paths of showMenu,
 * hideMenu and onConfigurationChanged read them, so init has to run first. Showing waits for a
 * layout pass before it animates. Hiding saves the export settings and clears the temporary ones
 * before the panel starts to move.
 */
package com.sydetro.touchretouch.UIMenus.Tablets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.UIMenus.UIMenu;

/**
 * On a tablet this panel slides in and out from the bottom instead of using the shared show
 * and hide animation.
 */
public class ExportPanel extends com.sydetro.touchretouch.UIMenus.ExportPanel {
    private View mExportBg;
    private View mExportPanel;

    public ExportPanel(UIMenu _parent) {
        super(_parent);
    }

    @Override
    protected void init(Bundle _savedInstanceState) {
        super.init(_savedInstanceState);
        mExportBg = findViewById(R.id.exportBG);
        mExportPanel = findViewById(R.id.exportPanel);
    }

    @Override
    protected void showMenu(final OnCompleteListener _listener) {
        if (Device.getType(mContext) == Device.TABLET) {
            mView.setVisibility(View.VISIBLE);
            mView.setAlpha(1);
            // The panel is pushed down by a full display height so it stays out of sight until the
            // posted slide starts.
            mExportPanel.setTranslationY(mDisplayMetrics.heightPixels);
            // The work is posted so it runs after layout, when viewExport reports its measured
            // height instead of 0.
            mExportPanel.post(() -> {
                int viewExportHeight = findViewById(R.id.viewExport).getHeight();
                // The slide begins at viewExport's height, not at the off-screen offset set above,
                // and ends at translation 0 after a duration of 200.
                AnimationWrapper.animateMenuTranslationY(mExportPanel,
                        200,
                        viewExportHeight,
                        0,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // showMenu may receive a null listener, and then nothing is
                                // notified at the end.
                                if (_listener != null) {
                                    _listener.onComplete();
                                }
                            }
                        },
                        (ValueAnimator _anim) -> {
                            // The animated fraction drives both the backdrop alpha (0 to 1) and
                            // the bar colour blend, with the direction flag set to true for
                            // showing.
                            mExportBg.setAlpha(_anim.getAnimatedFraction());
                            int mainColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                            int secondaryColor = mContext.getResources().getColor(R.color.transparent_black, mContext.getTheme());
                            Device.updateNavigationAndStatusBarColor(mContext, mainColor, secondaryColor, true, _anim.getAnimatedFraction());
                        });
            });
        } else {
            super.showMenu(_listener);
        }
    }

    @Override
    protected void hideMenu(final OnCompleteListener _listener) {
        if (Device.getType(mContext) == Device.TABLET) {
            // The settings are stored before the animation starts, so they are kept even if the
            // slide never finishes.
            saveExportSettings();
            clearTempExportSettings();
            int viewExportHeight = findViewById(R.id.viewExport).getHeight();
            int[] exportViewPos = new int[2];
            mExportPanel.getLocationOnScreen(exportViewPos);
            // The target offset is viewExport's height minus the panel's current top on screen.
            // For example, a height of 900 and a top at y 300 give 600.
            int yTranslate = viewExportHeight - exportViewPos[1];
            // Shift down
            AnimationWrapper.animateMenuTranslationY(mExportPanel,
                    200,
                    mExportPanel.getTranslationY(),
                    yTranslate,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view is hidden and removed (by the hide that called this) only
                            // after the slide ends, so the panel stays visible while it moves.
                            mView.setAlpha(0);
                            // The listener is called without a null check here, so hideMenu must
                            // be given a non-null listener on tablets.
                            _listener.onComplete();
                        }
                    },
                    (ValueAnimator _anim) -> {
                        // The backdrop fades from 1 to 0 while the bar colours blend with the
                        // direction flag set to false.
                        mExportBg.setAlpha(1 - _anim.getAnimatedFraction());
                        int mainColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                        int secondaryColor = mContext.getResources().getColor(R.color.transparent_black, mContext.getTheme());
                        Device.updateNavigationAndStatusBarColor(mContext, mainColor, secondaryColor, false, _anim.getAnimatedFraction());
                    });
        } else {
            super.hideMenu(_listener);
        }
    }

    private boolean isTabletLayoutLoaded() {
        boolean isTablet = false;
        try {
            isTablet = findViewById(R.id.viewExport).getTag().toString().equals("sw500dp");
        } catch (Exception _e) {
            SystemOperations.e("isTabletLayoutLoaded " + _e);
        }

        return isTablet;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change on a tablet, the backdrop and bar colours are forced
        // to their fully shown state (fraction 1).
        if (Device.getType(mContext) == Device.TABLET) {
            mContext.runGLThread();
            // mExportBg is only set by init, so it can still be null if the configuration changes
            // before init has run.
            if (mExportBg != null) {
                mExportBg.setAlpha(1);
                int mainColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                int secondaryColor = mContext.getResources().getColor(R.color.transparent_black, mContext.getTheme());
                Device.updateNavigationAndStatusBarColor(mContext, mainColor, secondaryColor, true, 1);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_export_panel;
    }
}
