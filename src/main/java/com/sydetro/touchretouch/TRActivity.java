/*
 * Shows a content card (the infoRootCard view) over a background view and animates it in and out.
 * mRoot is never assigned here, so it has to hold the root view before setCustomContentView runs.
 * setCustomContentView then calls initContentView, which reapplies alphas saved by
 * onSaveInstanceState, sizes the card through setBounds, and on first show posts the appearing
 * animation. setBounds decides whether the card is a centred window or full size and caches that
 * choice in mIsDialog, which playAnimation reads to decide whether the background fades. finish
 * plays the closing animation and calls the base finish only from that animation's end listener.
 */
package com.sydetro.touchretouch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.sydetro.photoeditor.utils.Device;

import java.util.ArrayList;

/**
 * Implements of simple window with animation of appearing and disappearing.
 */
public class TRActivity extends TRActivityBase implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Fractions of the shorter screen side used for the windowed card's width and height;
     * subclasses can replace them through getBaseScaleX and getBaseScaleY.
     */
    private static final float BASE_SCALE_X = 0.8f;
    private static final float BASE_SCALE_Y = 0.95f;
    /**
     * Duration in milliseconds of each timed animator in playAnimation.
     */
    private static final int ANIM_DURATION = 200;
    /**
     * Bundle keys under which onSaveInstanceState stores the show flag and the two alphas, for
     * onCreate to read back.
     */
    private static final String KEY_SHOW_ANIMATION = "KEY_SHOW_ANIMATION";
    private static final String KEY_CONTAINER_ALPHA = "KEY_CONTAINER_ALPHA";
    private static final String KEY_BG_ALPHA = "KEY_BG_ALPHA";
    protected ViewGroup mRoot;
    /**
     * These hold color resource IDs, not color values; getMainColor and getTintColor resolve them
     * against the theme whenever the system bars are recolored.
     */
    private int mMainColor = R.color.main_color;
    private int mTintColor = R.color.transparent_black_40pct;
    /**
     * Navigation bar color that setBounds applies only when the card fills the screen.
     */
    private int mExtraColor = R.color.main_color;
    /**
     * Direction of the last playAnimation call: true from the start of showing, false from the
     * start of hiding.
     */
    protected boolean mShow;
    /**
     * True until the appearing animation has started. It is saved across recreation, so a restored
     * instance does not replay the entry, and finish sets it back to true just before closing.
     */
    private boolean mShowAnimation = true;
    /**
     * Alphas read back from saved state. Zero means either no saved state or a fully transparent
     * view, and in both cases initContentView leaves the view's alpha untouched.
     */
    private float mContainerAlpha;
    private float mBgAlpha;
    /**
     * Set by requestFullScreen. It makes playAnimation fade the card instead of sliding it, and
     * makes onConfigurationChanged reapply full screen after setBounds.
     */
    private boolean mAlphaAppearing;
    /**
     * Result of isShowInWindow from the last setBounds call; playAnimation fades the background
     * only when this is true.
     */
    private boolean mIsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fields are restored here; initContentView applies them to the views later.
        if (savedInstanceState != null) {
            mShowAnimation = savedInstanceState.getBoolean(KEY_SHOW_ANIMATION, true);
            mContainerAlpha = savedInstanceState.getFloat(KEY_CONTAINER_ALPHA, 0);
            mBgAlpha = savedInstanceState.getFloat(KEY_BG_ALPHA, 0);
        }
    }

    /**
     * Use this instead of setContentView alone, which would skip the restored alphas, the sizing
     * and the entry animation.
     */
    protected void setCustomContentView(View view) {
        setContentView(view);
        initContentView();
    }

    protected void initContentView() {
        // Restored alphas are applied before any animation so a recreated screen reappears as it
        // was saved. The bars are given fraction 1, the value the appearing animation ends on.
        if (mBgAlpha > 0) {
            setBGAlpha(mBgAlpha);
            Device.updateNavigationAndStatusBarColor(TRActivity.this, getMainColor(), getTintColor(), true, 1);
        }
        if (mContainerAlpha > 0) {
            setContainerAlpha(mContainerAlpha);
        }
        setBounds();
        // Posting runs the entry animation later from the root's message queue rather than inside
        // this call. mShowAnimation is cleared only once that animation has actually started.
        if (mShowAnimation) {
            mRoot.post(() -> {
                playAnimation(true, null);
                mShowAnimation = false;
            });
        }
    }

    /**
     * Example: on a 1200x1920 portrait screen with a 96px navigation bar, displaySize is
     * 1200-96=1104. In window mode the width is (int)(1104*0.8)=883 and the height is
     * (int)(1104*0.95)=1048, or (int)(1920*0.95)=1824 in multi-window mode.
     */
    protected void setBounds() {
        DisplayMetrics metrics = getDisplayMetrics();
        CardView container = mRoot.findViewById(R.id.infoRootCard);
        // The card gets rounded corners when Device.getType returns TABLET and square corners
        // otherwise.
        if (container != null) {
            if (Device.getType(this) == Device.TABLET) {
                container.setRadius(getResources().getDimension(R.dimen.info_panel_corner_radius));
            } else {
                container.setRadius(0);
            }
        }

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int navigationBarHeight = Device.getNavigationBarHeight(this);
        int displaySize = Math.min(screenWidth, screenHeight);
        float scaleX = getBaseScaleX();
        float scaleY = getBaseScaleY();
        // The navigation bar height is taken off the shorter side only in portrait.
        if (Device.getOrientation(TRActivity.this) == Device.ORIENTATION_PORTRAIT) {
            displaySize -= navigationBarHeight;
        }
        // The window-or-full decision is recomputed on every call, so a change handled in
        // onConfigurationChanged can switch between the two modes.
        mIsDialog = isShowInWindow();
        // MATCH_PARENT is the full-size default; both sides keep it unless the card is shown as a
        // window.
        int width = CardView.LayoutParams.MATCH_PARENT;
        int height = width;

        if (mIsDialog) {
            width = (int) (displaySize * scaleX);
            // In multi-window mode the height is based on the whole screen height rather than the
            // shorter side.
            height = (int) ((isInMultiWindowMode() ? screenHeight : displaySize) * scaleY);
            // Keeps the height within the screen for any value getBaseScaleY returns, including
            // values above 1.
            if (height > screenHeight) {
                height = screenHeight;
            }
        } else {
            // In full-size mode only the navigation bar is recolored here. In window mode the bars
            // are recolored by the background fade in playAnimation.
            Device.setNavigationBarColor(this, mExtraColor);
        }
        // The sizes are written into the card's existing layout params; the cast below requires
        // the card's params to be FrameLayout.LayoutParams.
        container.getLayoutParams().width = width;
        container.getLayoutParams().height = height;

        ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER;
    }

    /**
     * Plays all animators together for ANIM_DURATION on an accelerate-decelerate curve and, if a
     * listener is given, calls it at the end. In slide mode the card moves on translationY. For
     * example, a card whose window top is 300 and height is 1000 goes from 1300 to 0 when
     * appearing and from 0 to 1300 when hiding.
     */
    public void playAnimation(boolean appearing, AnimatorListenerAdapter listener) {
        this.mShow = appearing;
        View bg = mRoot.findViewById(R.id.background);
        View infoPanel = mRoot.findViewById(R.id.infoRootCard);
        int[] xx = new int[2];
        infoPanel.getLocationInWindow(xx);
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>(2);
        if (!mAlphaAppearing) {
            // Each frame of the background fade passes its fraction on to the bar colors, so they
            // change together with the background.
            if (mIsDialog) {
                ObjectAnimator bgAnim = initAnimation(bg, View.ALPHA, bg.getAlpha(), appearing ? 1 : 0, ANIM_DURATION, 0);
                bgAnim.addUpdateListener(valueAnimator -> Device.updateNavigationAndStatusBarColor(TRActivity.this, getMainColor(), getTintColor(), appearing, valueAnimator.getAnimatedFraction()));
                animators.add(bgAnim);
            }
            // With duration 0 this sets the card fully opaque as the slide starts, so a card left
            // transparent from earlier is visible while it moves in.
            if (appearing)
                animators.add(initAnimation(infoPanel, View.ALPHA, infoPanel.getAlpha(), 1, 0, 0));
            animators.add(initAnimation(infoPanel, View.TRANSLATION_Y, appearing ? xx[1] + infoPanel.getHeight() : 0, appearing ? 0 : (xx[1] + infoPanel.getHeight()), ANIM_DURATION, 0));
        } else {
            animators.add(initAnimation(infoPanel, View.ALPHA, infoPanel.getAlpha(), appearing ? 1 : 0, ANIM_DURATION, 0));
        }
        // Start and end are equal, so the scale does not change; this animator only delivers
        // per-frame callbacks to onAnimationUpdate for the length of the set.
        ObjectAnimator scaleXAnim = initAnimation(infoPanel, View.SCALE_X, infoPanel.getScaleX(), infoPanel.getScaleX(), ANIM_DURATION, 0);
        scaleXAnim.addUpdateListener(this);
        animators.add(scaleXAnim);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animators);
        // Wrapping the listener lets callers pass null; only onAnimationEnd is forwarded.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
        set.start();
    }

    /**
     * Every call in this class passes a delay of 0.
     */
    private ObjectAnimator initAnimation(View target, Property<View, Float> propertyName, float startValue, float endValue, int duration, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, startValue, endValue);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Sets the card to full size with square corners and switches later animations from sliding to
     * fading. mIsDialog is left unchanged, and playAnimation does not read it in fade mode.
     */
    public void requestFullScreen() {
        CardView container = mRoot.findViewById(R.id.infoRootCard);
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setRadius(0);
        mAlphaAppearing = true;
    }

    /**
     * Override points for the window-mode size fractions used by setBounds.
     */
    protected float getBaseScaleX() {
        return BASE_SCALE_X;
    }

    protected float getBaseScaleY() {
        return BASE_SCALE_Y;
    }

    @Override
    public void onBackPressed() {
        // When the header view exists and is visible, back runs its click listener instead of the
        // default back handling; if that listener is this activity, onClick calls finish.
        if (mRoot.findViewById(R.id.viewHeader) != null && mRoot.findViewById(R.id.viewHeader).getVisibility() == View.VISIBLE) {
            mRoot.findViewById(R.id.viewHeader).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The real finish waits for the closing animation to end. TRActivity.super.finish reaches
        // TRActivityBase.finish, which adds the fade transition.
        playAnimation(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mShowAnimation = true;
                TRActivity.super.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the header view is handled; clicks from other views registered with this listener
        // are ignored.
        if (view.getId() == R.id.viewHeader) {
            finish();
        }
    }

    /**
     * Empty here. An override runs on each frame of both the opening and the closing animation,
     * through the scale animator in playAnimation.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

    /**
     * True when Device.getType returns TABLET outside multi-window mode, or when Device.getRealType
     * returns TABLET and the smallest width is at least 500dp.
     */
    public boolean isShowInWindow() {
        boolean isMultiWindow = isInMultiWindowMode();
        float minScreenSize = Device.getSWDP(this);
        // Example: when Device.getRealType returns TABLET and the smallest width is 600dp, the
        // card is a window even in multi-window mode. At 400dp it is a window only when
        // Device.getType also returns TABLET and the app is not in multi-window mode.
        return (Device.getType(this) == Device.TABLET && !isMultiWindow) || (Device.getRealType(this) == Device.TABLET && minScreenSize >= 500);
    }

    /**
     * Fills a new metrics object from the default display on every call; setBounds takes its
     * screen size from here.
     */
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // requestFullScreen runs after setBounds because setBounds would otherwise bring back the
        // window size and corner radius.
        setBounds();
        if (mAlphaAppearing) {
            requestFullScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The alphas are read at the moment of saving, so a card caught mid-animation comes back
        // at that alpha if it is above zero.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_ANIMATION, mShowAnimation);
        outState.putFloat(KEY_CONTAINER_ALPHA, getContainerAlpha());
        outState.putFloat(KEY_BG_ALPHA, getBGAlpha());
    }

    /**
     * Each of these four accessors looks its view up in mRoot on every call.
     */
    protected float getBGAlpha(){
        return mRoot.findViewById(R.id.background).getAlpha();
    }

    protected void setBGAlpha(float alpha){
        mRoot.findViewById(R.id.background).setAlpha(alpha);
    }

    protected float getContainerAlpha(){
        return mRoot.findViewById(R.id.infoRootCard).getAlpha();
    }

    protected void setContainerAlpha(float alpha){
        mRoot.findViewById(R.id.infoRootCard).setAlpha(alpha);
    }

    /**
     * Resolved with the activity theme, so the setters below must be given color resource IDs
     * rather than packed color values.
     */
    private int getMainColor() {
        return getResources().getColor(mMainColor, getTheme());
    }

    private int getTintColor() {
        return getResources().getColor(mTintColor, getTheme());
    }

    /**
     * The stored color takes effect at the next bar update made by setBounds or an animation, not
     * immediately.
     */
    public void setMainColor(int mainColor) {
        this.mMainColor = mainColor;
    }

    public void setTintColor(int tintColor) {
        this.mTintColor = tintColor;
    }

    public void setExtraColor(int color) {
        this.mExtraColor = color;
    }
}
