/*
 * Shows the activity's content as a centered panel over a 40% black backdrop, sized as a floating
 * window on tablet-class screens and filling the screen otherwise. m_root must be set, and its
 * first child must be the panel, before setCustomContentView, finish or onBackPressed run, because
 * all three work on m_root and m_root.getChildAt(0). The static m_show_animation flag is shared by
 * every instance, so the entry animation plays once and plays again only after finish() resets it.
 * Back presses and header clicks lead to finish(), which animates out before closing, and status
 * bar flags follow multi-window changes.
 */
package com.sydetro.touchretouch4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;

public class TR4Activity extends Activity implements View.OnClickListener {
    /**
     * True means the next setCustomContentView plays the fade-in and slide-up; it is cleared once
     * they start and set again only when the exit fade completes.
     */
    static boolean m_show_animation = true;

    protected ViewGroup m_root;

    /**
     * In multi-window mode fullscreen is cleared so the status bar shows in the app color;
     * otherwise fullscreen is added only below API 28, leaving the bar to onCreate's cutout and
     * color setup on newer systems.
     */
    @SuppressLint("NewApi")
    private void manageStatusBarVisibility(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode)  {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else if (Build.VERSION.SDK_INT < 28) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Both 200 ms animations start together: the panel slides down and the root fades. Only the
     * fade's end listener calls super.finish(), so the activity closes after the fade. This
     * depends on hideView actually starting the fade, which it does only while m_root is VISIBLE.
     */
    @Override
    public void finish() {
        hideView(m_root.getChildAt(0), getAnimation(R.anim.hide_bottom, 200));
        hideView(m_root, getAnimation(R.anim.fade_out, 200, new AnimationEndListener() {
            @Override public void complete() {
                m_show_animation = true;
                TR4Activity.super.finish();
            }
        }));
    }

    public Animation getAnimation(int anim_id) {
        return AnimationUtils.loadAnimation(this, anim_id);
    }

    /**
     * The given duration replaces any duration set in the animation resource.
     */
    public Animation getAnimation(int anim_id, long duration) {
        Animation anim = getAnimation(anim_id);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Setting the listener replaces any listener the loaded animation already had.
     */
    public Animation getAnimation(int anim_id, long duration, AnimationEndListener animationEndListener) {
        Animation anim = getAnimation(anim_id, duration);
        anim.setAnimationListener(animationEndListener);
        return anim;
    }

    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics result = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(result);
        return result;
    }

    /**
     * Views that are already INVISIBLE or GONE are skipped, so the exit animation never replays.
     * The view becomes INVISIBLE right away, but a parent still draws a child while it has a
     * running animation, so the animation stays visible until it ends. INVISIBLE keeps the view's
     * layout space.
     */
    protected void hideView(View v, Animation animation) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (animation != null) {
            v.startAnimation(animation);
        }
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Multi-window mode does not exist below Android N, so older systems always report false and
     * never reach the super call.
     */
    @Override
    public boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.isInMultiWindowMode();
        }
        return false;
    }

    public boolean isShowInWindow() {
        boolean isMultiWindowMode = isInMultiWindowMode();
        DisplayMetrics displayMetrics = getDisplayMetrics();
        final float minSizeDp = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density;
        // Windowed for a tablet outside multi-window mode, or for a real tablet when the shorter side
        // is at least 500 dp.
        return ((Device.getType(this) == Device.TABLET && !isMultiWindowMode)
                || (Device.getRealType(this) == Device.TABLET && minSizeDp >= 500));
    }

    /**
     * While the header is visible, back is turned into a header click, which onClick maps to
     * finish(); otherwise the default back handling runs.
     */
    public void onBackPressed() {
        if (m_root.findViewById(R.id.viewHeader).getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            m_root.findViewById(R.id.viewHeader).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewHeader) finish();
    }

    /**
     * The status bar is set for the current mode first; cutout and bar colors follow on API 28 and
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manageStatusBarVisibility(isInMultiWindowMode());
        }
        try {
            // Orientation is locked to portrait except on real tablets. A failure here is
            // logged and creation continues.
            if(Device.getRealType(this) != Device.TABLET)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            SystemOperations.e("TR4Activity onCreate " + e);
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Device.setCutoutMode(this);
            Device.setStatusBarColor(this, R.color.black);

            Device.setNavigationBarColor(this, Device.getNavigationBarColor());
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        manageStatusBarVisibility(isInMultiWindowMode);
    }

    /**
     * The panel is sized from the screen's shorter side (onSW) divided by two ratios. Example:
     * 1600x2560 px at density 2 gives 800 dp, so the ratios stay 1.5 and 1.2; in portrait the
     * panel is 1066x1333 px. A 1200 px side at density 2 is 600 dp, so 1.3 and 1.05 apply, giving
     * 923x1142 px.
     */
    protected void setCustomContentView(View contentView) {
        setContentView(contentView);
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int navigationBarHeight = Device.getNavigationBarHeight(this);
        int onSW  = (width >= height) ? height : width;
        float widthRatio = 1.5f;
        float heightRatio = 1.2f;
        final float minSizeDp = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density;
        if (minSizeDp >= 500 && minSizeDp < 720) {
            widthRatio = 1.3f;
            heightRatio = 1.05f;
        }
        // In multi-window mode the ratios and onSW come from the real screen, not the window. The
        // two ranges do not overlap, so at most one branch applies.
        if(isInMultiWindowMode()){
            Point realScreenSize = Device.getRealScreenSize(this);
            final float realMinSizeDp = Math.min(realScreenSize.x, realScreenSize.y) / displayMetrics.density;
            if (realMinSizeDp >= 720 && minSizeDp > 460) {
                widthRatio = 1.6f;
                heightRatio = 1.28f;
                if(Device.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    heightRatio = 1.2f;
                    widthRatio = 1.5f;
                }
                onSW  = Math.min(realScreenSize.x, realScreenSize.y);
            }
            if (realMinSizeDp >= 500 && realMinSizeDp < 720) {
                widthRatio = 1.41f;
                heightRatio = 1.14f;
                if(Device.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    widthRatio = 1.3f;
                    heightRatio = 1.05f;
                }
                onSW  = Math.min(realScreenSize.x, realScreenSize.y);
            }
        }

        FrameLayout.LayoutParams params;
        // In landscape the navigation bar height is taken off the shorter side before the panel is
        // sized.
        if(Device.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            onSW  -= navigationBarHeight;
        }

        if (isShowInWindow()) {
            width = (int) (onSW / widthRatio);
            height = (int) (onSW / heightRatio);
            // Only the height is clamped to the window height. The width is not clamped.
            if (height > displayMetrics.heightPixels) height = displayMetrics.heightPixels;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The cast below needs the panel's layout params to be FrameLayout params, so m_root must
        // be a FrameLayout.
        View content = m_root.getChildAt(0);
        content.getLayoutParams().width = width;
        content.getLayoutParams().height = height;
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = Gravity.CENTER;
        m_root.setBackgroundColor(getResources().getColor(R.color.transparent_black_40pct));
        // Both views are hidden first so that showView does not skip them as already visible.
        if (m_show_animation) {
            m_root.setVisibility(View.INVISIBLE);
            content.setVisibility(View.INVISIBLE);
            showView(m_root, getAnimation(R.anim.fade_in, 200));
            showView(content, getAnimation(R.anim.show_bottom, 200));
            m_show_animation = false;
        }
    }

    /**
     * setAnimation makes the animation start on the view's next draw, while hideView uses
     * startAnimation to start it at once.
     */
    public void showView(View v, Animation animation) {
        if (v.getVisibility() == View.VISIBLE) return;
        if (animation != null)
            v.setAnimation(animation);
        v.setVisibility(View.VISIBLE);
    }
}
