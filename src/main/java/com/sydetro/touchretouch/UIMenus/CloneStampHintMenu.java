/*
 * Shows a one-time animated hint for the clone stamp tool. A hand, a timer graphic and a message
 * appear around a point passed in the Bundle, play a fixed scripted sequence, and then the menu
 * hides itself. init reads the point and the views, and onInitComplete starts the animation. When
 * the animation ends, it records in Settings that the hint was shown and then calls hide. Show and
 * hide use alpha transitions with zero duration, so both are effectively instant and all visible
 * motion comes from startAnimation.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;

public class CloneStampHintMenu extends MenuPanel {

    public static final int DURATION = 0;
    public static final String KEY_X = "positionX";
    public static final String KEY_Y = "positionY";

    private float mPosX;
    private float mPosY;

    /**
     * Vertical gap in pixels between the point and the message centre, converted from 54dp so it
     * scales with screen density.
     */
    private float mHintMargin;

    private View mHintMessage;
    private View mHand;
    private View mTime;

    public CloneStampHintMenu(UIMenu menu, Bundle args) {
        super(menu, args);
    }

    @Override
    protected void init(Bundle args) {
        // Missing keys give 0f from Bundle.getFloat, which centres the hint on the top-left corner
        // of the view.
        mPosX = args.getFloat(KEY_X);
        mPosY = args.getFloat(KEY_Y);

        mHand = findViewById(R.id.hand);
        mTime = findViewById(R.id.time);
        mHintMessage = findViewById(R.id.hintMessage);

        mHintMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onInitComplete(boolean showing) {
        super.onInitComplete(showing);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));

        startAnimation();
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        AnimationWrapper.showMenuWithAlpha(mView, DURATION, listener, null);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, DURATION, listener, null);
    }

    private void startAnimation() {
        // Posting defers the work until after layout, because getWidth and getHeight return 0
        // before the views are measured and every centring step below would be wrong.
        mView.post(() -> {
            // Init position
            mHand.setX(mPosX - mHand.getWidth() / 2f);
            mHand.setY(mPosY - mHand.getHeight() / 2f);

            mTime.setX(mPosX - mTime.getWidth() / 2f);
            mTime.setY(mPosY - mTime.getHeight() / 2f);

            float messageWidth = mHintMessage.getWidth();
            // Centres the message on the point but keeps it inside the root view horizontally:
            // with a root 1080 wide and a message 400 wide, x 100 gives -100 and is clamped to 0,
            // and x 1000 gives 800, whose right edge 1200 exceeds 1080, so it becomes 680.
            float messagePosX = mPosX - messageWidth / 2f;
            if (messagePosX < 0) {
                messagePosX = 0;
            } else if (messagePosX + messageWidth > mView.getWidth()) {
                messagePosX = mView.getWidth() - messageWidth;
            }
            mHintMessage.setX(messagePosX);
            mHintMessage.setY(mPosY - mHintMessage.getHeight() / 2f - mHintMargin);

            // Animation
            ObjectAnimator firstClickScaleX = initAnimation(mHand, View.SCALE_X, 1.2f, 1.2f, 350, 300);
            ObjectAnimator firstClickScaleY = initAnimation(mHand, View.SCALE_Y, 1.2f, 1.2f, 350, 300);
            ObjectAnimator firstClickAlpha  = initAnimation(mHand, View.ALPHA,    0.f,  1f,   350, 300);

            ObjectAnimator secondScaleX = initAnimation(mHand, View.SCALE_X, 1.2f, 1f, 400, 1050);
            ObjectAnimator secondScaleY = initAnimation(mHand, View.SCALE_Y, 1.2f, 1f, 400, 1050);
            ObjectAnimator timeAlpha    = initAnimation(mTime, View.ALPHA,      0f, 1f, 400, 1050);
            ObjectAnimator hintAlpha    = initAnimation(mHintMessage, View.ALPHA,      0f, 1f, 400, 1050);

            ObjectAnimator hintAlphaReverse = initAnimation(mHintMessage, View.ALPHA,      1f, 0f, 400, 2750);
            ObjectAnimator timeAlphaReverse = initAnimation(mTime, View.ALPHA,      1f, 0f, 400, 2750);
            ObjectAnimator thirdScaleX = initAnimation(mHand, View.SCALE_X, 1f, 1.2f, 400, 2750);
            ObjectAnimator thirdScaleY = initAnimation(mHand, View.SCALE_Y, 1f, 1.2f, 400, 2750);

            ObjectAnimator lastAlpha = initAnimation(mHand, View.ALPHA, 1f, 0f, 250, 3250);

            AnimatorSet set = new AnimatorSet();
            // An interpolator set on the AnimatorSet is applied to every child animator.
            set.setInterpolator(new FastOutSlowInInterpolator());
            set.playTogether(firstClickScaleX, firstClickScaleY, firstClickAlpha,
                    secondScaleX, secondScaleY, timeAlpha, hintAlpha,
                    hintAlphaReverse, timeAlphaReverse, thirdScaleX, thirdScaleY,
                    lastAlpha);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag is written only here, after the whole sequence; onAnimationEnd also
                    // runs if the set is cancelled, so a cancelled hint is recorded as shown too.
                    Settings.setBooleanPreference(getContext(), "CloneStampHintWasShown", true);
                    Settings.commit();

                    hide();
                }
            });
            set.start();
        });
    }

    /**
     * Builds but does not start a float animator for one property; start and end are absolute
     * values, and the delay counts from when the enclosing set starts.
     */
    protected ObjectAnimator initAnimation(View view, Property<View, Float> property,
            float start, float end, int duration, int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, start, end);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);

        return animator;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_hint_clone_stamp;
    }
}
