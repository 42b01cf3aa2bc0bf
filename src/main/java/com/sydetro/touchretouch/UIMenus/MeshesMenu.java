/*
 * Runs an overlay that takes a mesh search through its screens: a looping sweep while searching, a
 * result or no-meshes message, a navigate hint and a search-here button. Callers drive it with
 * show(MeshesState). That call records the state, cancels any pending auto-hide and queues the
 * panel switch and animations on the sweep line's view. Button taps report back through
 * OnEventListener. The stored state also decides whether showing and hiding the menu tints the
 * navigation and status bars. The sweep rebuilds its AnimatorSet at every end until a panel switch
 * pauses it, and forceHide pauses it and removes the menu with a zero-length fade.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class MeshesMenu extends MenuPanel implements View.OnClickListener, View.OnTouchListener {
    public static final int KAutoHidePanelTimeMs = 10000;  // 10 sec

    public static final String MESHES_STATE = "meshes_state";

    /**
     * Each of the last six values has a branch in show. KNotInitialized is the starting value, and
     * the posted switch in show does nothing for it.
     */
    public enum MeshesState {
        KNotInitialized,
        KSearchMeshes,
        KKeepSearching,
        KSearchingComplete,
        KNavigate,
        KSearchHere,
        KStartPanoRotation
    }

    /**
     * Both callbacks fire only from onClick: onMeshesSearch after a tap on the search button in
     * KSearchHere, and onMeshesNotFound after the keep-searching tap. With no listener set, the
     * taps still run their local animations but report nothing.
     */
    public interface OnEventListener {
        void onMeshesSearch();
        void onMeshesNotFound();
    }

    private OnEventListener mListener;

    public static final int DURATION = 200;
    public static final int SHORT_DURATION = 100;
    public static final int LOOKING_DURATION = 800;
    public static final int ALPHA_DURATION = 200;

    private View mNoMeshesPanel;
    private View mVertical;
    private View mMeshBGHider;
    private View mResultPanel;

    private View mLookingPanel;
    private View mNavigatePanel;
    private View mGradientPanel;
    private View mGradientLeft;
    private View mGradientRight;
    private TextView mResultText;
    private View mCloseResult;
    private View mCloseResultIcon;
    private View mSearchHerePanel;
    private View mSearchMeshes;
    private View mMeshesPanel;

    /**
     * Set only by show. Read by showMenu and hideMenu to decide bar tinting, and by onClick to
     * decide whether a search tap counts.
     */
    private MeshesState mMeshesState = MeshesState.KNotInitialized ;

    /**
     * Holds only the latest sweep set, because every loop replaces it, so stopAnimator pauses just
     * that one.
     */
    private AnimatorSet mAnimationSet;
    /**
     * True when the default locale lays out left to right, which selects the unmirrored offsets in
     * initLooking. Read once in init.
     */
    private boolean mLayoutDirectionTraditional;
    /**
     * Made clickable while the opaque looking, result or no-meshes screens are up, so touches do
     * not reach the views behind. Made non-clickable for the navigate and search-here screens,
     * which clear the background.
     */
    private View mClicksBlocker;

    private final Handler mHideHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks in show can cancel the auto-hide that a
     * completed search posts.
     */
    private final Runnable mDelayedHide = this::hide;

    public MeshesMenu(UIMenu parent, Bundle bundle){
        super(parent, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_meshes;
    }

    @Override
    protected void init(Bundle bundle) {
        mClicksBlocker = setOnClickListener(R.id.clicksBlocker, this);

        mVertical = findViewById(R.id.vertical);
        mMeshesPanel = findViewById(R.id.meshesPanel);
        mMeshBGHider = findViewById(R.id.meshBGHider);
        mResultPanel = findViewById(R.id.resultPanel);
        mCloseResult = findViewById(R.id.closeResult);

        mGradientLeft = findViewById(R.id.gradientLeft);
        mLookingPanel = findViewById(R.id.lookingPanel);
        mNoMeshesPanel = findViewById(R.id.noMeshesPanel);
        mNavigatePanel = findViewById(R.id.navigatePanel);
        mGradientPanel = findViewById(R.id.gradientPanel);
        mGradientRight = findViewById(R.id.gradientRight);
        mCloseResultIcon = findViewById(R.id.closeResultIcon);
        mSearchHerePanel = findViewById(R.id.searchHere);
        mSearchMeshes = findViewById(R.id.searchMeshes);

        mResultText = (TextView) findViewById(R.id.resultText);

        mCloseResult.setOnClickListener(this);
        mResultPanel.setOnClickListener(this);
        mLookingPanel.setOnClickListener(this);
        mNavigatePanel.setOnClickListener(this);
        mSearchMeshes.setOnClickListener(this);
        findViewById(R.id.keepSearching).setOnClickListener(this);

        mLayoutDirectionTraditional = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())==View.LAYOUT_DIRECTION_LTR;

        setPanelWidth(mMeshesPanel);
    }

    @Override
    protected void onInitComplete(boolean animated) {
        super.onInitComplete(animated);
        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the current state so the offsets that depend on view widths are computed
        // again for the new configuration.
        show(mMeshesState);
    }

    public void show(MeshesState state) {
        mHideHandler.removeCallbacks(mDelayedHide);
        mMeshesState = state;
        // Deferred with post so it runs after the view is attached and measured, because the sweep
        // offsets and the gradient centre are computed from view widths.
        mVertical.post(() -> {
            switch (state){
                case KSearchMeshes:
                    startLookingAnimation();
                    showMeshesPanel();
                    break;
                case KKeepSearching:
                    stopLookingForMeshesAnimation(0);
                    break;
                case KSearchingComplete:
                    stopLookingForMeshesAnimation(1);
                    break;
                case KNavigate:
                    showNavigatePanel();
                    showMeshesPanel();
                    break;
                case KSearchHere:
                    stopPanoRotation();
                    break;
                case KStartPanoRotation:
                    startPanoRotation();
                    break;
            }
        });

        // Runs before the posted switch above has executed.
        super.show();
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        // Captured once before the fade starts, so each frame's check below compares against the
        // starting bar colour, not the one being animated.
        final int currentColor = mContext.getWindow().getNavigationBarColor();

        AnimationWrapper.showMenuWithAlpha(
                mView,
                DURATION,
                listener,
                animator -> {
                    // Navigate and search-here leave the panel background transparent, so in those
                    // states, and during pano rotation, the system bars are left as they are.
                    if (mMeshesState != MeshesState.KNavigate && mMeshesState != MeshesState.KSearchHere && mMeshesState != MeshesState.KStartPanoRotation) {
                        final int mainColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                        final int menuColor = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());

                        // Skips tinting when the navigation bar already shows the blended colour.
                        if (currentColor != getMixedColor(mainColor, menuColor))
                            Device.updateNavigationAndStatusBarColor(mContext, mainColor, menuColor, true, animator.getAnimatedFraction());
                    }
                }
        );
    }

    /**
     * Composites color2 over opaque color1 using color2's own alpha: color2's RGB is made opaque
     * and blended in by that fraction. Example: color1 0xFF000000 and color2 0x80FFFFFF give alpha
     * 128/255 ≈ 0.502 and a result of about 0xFF808080.
     */
    private int getMixedColor(int color1, int color2){
        float alpha = ( color2 >> 24 & 0xff ) / 255.0f;

        int red=( color2 >> 16 & 0xff );
        int green=( color2 >> 8 & 0xff );
        int blue=( color2 & 0xff );

        int rgb = red<<16 | green<<8 | blue ;
        int opaqueAlpha = 0xff000000;
        // Adding to the negative int 0xff000000 gives the same result as OR here, because rgb
        // occupies only the low 24 bits.
        int opaqueColor2 = opaqueAlpha + rgb;

        return ColorUtils.blendARGB(color1, opaqueColor2, alpha);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        hideMenu(listener, DURATION);
    }

    /**
     * Unlike showMenu, there is no comparison with the current bar colour, so every frame pushes
     * the interpolated colour. forceHide calls this with duration 0.
     */
    private void hideMenu(OnCompleteListener listener, int duration) {
        AnimationWrapper.hideMenuWithAlpha(
                mView,
                duration,
                listener,
                animator -> {
                    if (mMeshesState != MeshesState.KNavigate && mMeshesState != MeshesState.KSearchHere && mMeshesState != MeshesState.KStartPanoRotation) {
                        final int mainColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                        final int menuColor = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());
                        Device.updateNavigationAndStatusBarColor(mContext, mainColor, menuColor, false, animator.getAnimatedFraction());
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // closeResult is enabled only while panelWithCloseAnimation has faded a panel in.
        // startLookingAnimation and showNavigatePanel disable it.
        if (id == R.id.closeResult) {
            hide();
        } else if (id == R.id.searchMeshes) {
            // Taps count only in KSearchHere. This handler does not change mMeshesState itself.
            if(mMeshesState != MeshesState.KSearchHere)
                return;

            startLookingAnimation();
            // Fades the result panel out and disables the close button while the sweep runs.
            panelWithCloseAnimation(mResultPanel, mCloseResultIcon, false);
            if(mListener != null)
                mListener.onMeshesSearch();
        } else if (id == R.id.keepSearching) {
            if(mListener != null)
                mListener.onMeshesNotFound();
        }
    }

    /**
     * Starting mVertical at the looking panel's width gives the first initLooking call a non-zero
     * translation, so the first sweep takes the toRight branch and runs toward 0.
     */
    private void startLookingAnimation() {
        final float translate = mLookingPanel.getWidth();

        mVertical.setTranslationX(translate);
        mLookingPanel.setAlpha(1);
        mNavigatePanel.setAlpha(0);
        mCloseResult.setEnabled(false);
        mClicksBlocker.setClickable(true);
        mView.setBackgroundColor(mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme()));
        createAnimator();
    }

    /**
     * Every end rebuilds the set, and the new set reads the current translation, so the sweep
     * alternates direction: from the panel width to 0, then from 0 toward the far edge, and back
     * again.
     */
    private void createAnimator(){
        stopAnimator();

        // Looking for Meshes animation
        mAnimationSet = new AnimatorSet();
        mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimationSet.playTogether(
                initLooking(mVertical.getTranslationX()!=0)
        );

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                createAnimator();
            }
        });

        mAnimationSet.start();
    }

    protected ObjectAnimator initAnimation(View view, Property<View, Float> property, float start, float end, int duration, int delay){
        final ObjectAnimator animation = ObjectAnimator.ofFloat(view, property, start, end);
        animation.setDuration(duration);
        animation.setStartDelay(delay);

        return animation;
    }

    /**
     * LTR example: a looking panel of 1000 px, mVertical of 20 px and gradient of 200 px give a
     * centre of 100. With toRight the line runs 1000→0 and the gradient 900→-100. Without it the
     * line runs 0→980 and the gradient -100→900. The RTL branch mirrors the signs and also snaps
     * mMeshBGHider to its start before animating it.
     */
    private Collection<Animator> initLooking(boolean toRight) {
        float center = mGradientPanel.getWidth() / 2f;
        Collection<Animator> animators = new ArrayList<>();

        // Adds a fade-in only when the looking panel is below full opacity. startLookingAnimation
        // already sets it to 1.
        if (mLookingPanel.getAlpha() != 1)
            animators.add(initAnimation(mLookingPanel, View.ALPHA, mLookingPanel.getAlpha(), 1, DURATION, 0));

        if(mLayoutDirectionTraditional){
            mGradientLeft.setAlpha(toRight?0:1);
            mGradientRight.setAlpha(toRight?1:0);
            mGradientPanel.setTranslationX(toRight?mLookingPanel.getWidth()-center:-center);
            animators.add(initAnimation(mVertical,      View.TRANSLATION_X, mVertical.getTranslationX(),      toRight?0:mLookingPanel.getWidth()-mVertical.getWidth(),            LOOKING_DURATION, 0));
            animators.add(initAnimation(mMeshBGHider,   View.TRANSLATION_X, mMeshBGHider.getTranslationX(),   toRight?-mMeshBGHider.getWidth():0,  LOOKING_DURATION, 0));
            animators.add(initAnimation(mGradientPanel, View.TRANSLATION_X, mGradientPanel.getTranslationX(), toRight?-center:mLookingPanel.getWidth()- center,           LOOKING_DURATION, 0));
        }
        else {
            mGradientLeft.setAlpha(toRight?1:0);
            mGradientRight.setAlpha(toRight?0:1);
            mGradientPanel.setTranslationX(toRight?-mLookingPanel.getWidth()+center:center);
            mMeshBGHider.setTranslationX(toRight?0:mMeshBGHider.getWidth());
            animators.add(initAnimation(mVertical,      View.TRANSLATION_X, mVertical.getTranslationX(),      toRight?0:-mLookingPanel.getWidth()+mVertical.getWidth(),         LOOKING_DURATION, 0));
            animators.add(initAnimation(mMeshBGHider,   View.TRANSLATION_X, mMeshBGHider.getTranslationX(),   toRight?mMeshBGHider.getWidth():0,  LOOKING_DURATION, 0));
            animators.add(initAnimation(mGradientPanel, View.TRANSLATION_X, mGradientPanel.getTranslationX(), toRight?center:-mLookingPanel.getWidth()+ center,           LOOKING_DURATION, 0));
        }

        return animators;
    }

    /**
     * Pausing leaves onAnimationEnd uncalled, so the rebuild loop in createAnimator stops. cancel
     * or end would fire that listener and start a new loop.
     */
    private void stopAnimator(){
        if(mAnimationSet != null)
            mAnimationSet.pause();
    }

    /**
     * The result, no-meshes, navigate and search-here methods each stop the sweep and set panel
     * alphas so that only their own panel shows. The first two keep the opaque background and the
     * click blocker, and the last two clear both.
     */
    private void showResult(String text) {
        stopAnimator();

        mResultText.setAlpha(1);
        mResultText.setText(text);
        mNoMeshesPanel.setAlpha(0);
        mNavigatePanel.setAlpha(0);
        mSearchHerePanel.setAlpha(0);
        mSearchMeshes.setVisibility(View.INVISIBLE);

        panelWithCloseAnimation(mResultPanel, mCloseResultIcon, true);
        mClicksBlocker.setClickable(true);
        mView.setBackgroundColor(mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme()));
    }

    private void showNoMeshesPanel() {
        stopAnimator();

        mResultText.setAlpha(0);
        mNavigatePanel.setAlpha(0);
        mSearchHerePanel.setAlpha(0);
        mSearchMeshes.setVisibility(View.INVISIBLE);

        mNoMeshesPanel.setAlpha(1);
        panelWithCloseAnimation(mResultPanel, mCloseResultIcon, true);
        mClicksBlocker.setClickable(true);
        mView.setBackgroundColor(mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme()));
    }

    private void showNavigatePanel() {
        stopAnimator();

        mCloseResult.setEnabled(false);
        mResultPanel.setAlpha(0);
        mLookingPanel.setAlpha(0);
        mNoMeshesPanel.setAlpha(0);
        mSearchHerePanel.setAlpha(0);
        mSearchMeshes.setVisibility(View.INVISIBLE);

        mNavigatePanel.setAlpha(1);
        mClicksBlocker.setClickable(false);
        mView.setBackgroundColor(0);
    }

    private void showSearchHere() {
        stopAnimator();

        mResultPanel.setAlpha(0);
        mLookingPanel.setAlpha(0);
        mNoMeshesPanel.setAlpha(0);
        mNavigatePanel.setAlpha(0);

        mSearchHerePanel.setAlpha(1);
        mSearchMeshes.setVisibility(View.VISIBLE);

        // The result panel's alpha was just set to 0, so this fades it from 0 to 1 and enables
        // closeResult.
        panelWithCloseAnimation(mResultPanel, mCloseResultIcon, true);
        mClicksBlocker.setClickable(false);
        mView.setBackgroundColor(0);
    }

    /**
     * Both playTogether calls add to the same set, so the icon's 0→90 rotation and the panel fade
     * run together over ALPHA_DURATION. The fade starts from the panel's current alpha, so a
     * half-faded panel continues without a jump. The close button's enabled state follows visible
     * at once, not at the end of the fade.
     */
    private void panelWithCloseAnimation(View panel, View closeIcon, boolean visible){
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(
                initAnimation(closeIcon,    View.ROTATION,  0,                       90,                                                                ALPHA_DURATION, 0));
        set.playTogether(
                initAnimation(panel,        View.ALPHA,     panel.getAlpha(),  visible?1:0,                                                        ALPHA_DURATION, 0));
        set.start();
        mCloseResult.setEnabled(visible);
    }

    private void showMeshesPanel() {
        // 100 dp converted to pixels: at density 2.0 the panel starts 200 px lower, then slides up
        // to 0 while fading in over SHORT_DURATION.
        float start = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, mContext.getResources().getDisplayMetrics());

        ArrayList<Animator> animators = new ArrayList<>(2);
        animators.add(initAnimation(mMeshesPanel, View.ALPHA, 0, 1, SHORT_DURATION, 0));
        animators.add(initAnimation(mMeshesPanel, View.TRANSLATION_Y, start, 0, SHORT_DURATION, 0));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private void hideMeshesPanel() {
        // Fades out from the current alpha and leaves the translation where showMeshesPanel put
        // it.
        ObjectAnimator animation = initAnimation(mMeshesPanel, View.ALPHA, mMeshesPanel.getAlpha(), 0, SHORT_DURATION, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }

    /**
     * The width is a share of the shorter screen side. For 1080×2340 that is 540 when the device
     * is a tablet and 972 in portrait otherwise. Any other case keeps the layout width. This is
     * computed only from init.
     */
    private void setPanelWidth(View panel) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int shortestSide = Math.min(metrics.widthPixels, metrics.heightPixels);

        if (Device.getType(getContext()) == Device.TABLET)
            panel.getLayoutParams().width = (int)(shortestSide * 0.5);
        else if (Device.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT)
            panel.getLayoutParams().width = (int)(shortestSide * 0.9);
    }

    /**
     * 0 shows the no-meshes panel. 1 shows the completed text and hides the menu after 1000 ms.
     * Other values do nothing. The delayed hide is cancelled if show is called again within that
     * second.
     */
    private void stopLookingForMeshesAnimation(int result) {
        switch (result){
            case 0:
                showNoMeshesPanel();
                break;
            case 1:
                showResult(mContext.getString(R.string.ios_completed_156ccbc));
                mHideHandler.postDelayed(mDelayedHide, 1000);
                break;
        }
    }

    private void startPanoRotation() {
        hideMeshesPanel();
    }

    private void stopPanoRotation() {
        showSearchHere();
        showMeshesPanel();
    }

    public void setOnEventListener(OnEventListener listener){
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so no touch event is consumed.
        return false;
    }

    /**
     * Pauses the sweep first so its end listener cannot rebuild it, then hides with duration 0 and
     * removes the menu once the hide completes.
     */
    public void forceHide() {
        stopAnimator();
        hideMenu(() -> {
            remove();
        }, 0);
    }
}
