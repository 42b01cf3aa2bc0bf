/*
 * Plays a one-shot tutorial hint as soon as the menu finishes initialising. A message and a spot
 * fade in, a hand appears and presses, a selected spot shows, and then everything fades out. The
 * whole sequence is one AnimatorSet of start-delayed animators. When it ends, the preference
 * "ObjectsHintWasShown" is set and committed and the menu hides itself. Show and hide use zero
 * duration because the sequence does all the fading.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Property;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;

public class ObjectsHintMenu extends MenuPanel {

    private View mHand;
    private View mSpot;
    private View mSelectedSpot;
    private View mHintMessage;

    public final static int DURATION = 0;   // no need animation - animation used explicitly instead of animations in the menu functions

    public ObjectsHintMenu(UIMenu parent){
        super(parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_hint_objects;
    }

    @Override
    protected void init(Bundle bundle) {
        mHand = findViewById(R.id.hand);
        mSpot = findViewById(R.id.spot);
        mSelectedSpot = findViewById(R.id.selectedSpot);
        mHintMessage = findViewById(R.id.hintMessage);
    }

    @Override
    protected void onInitComplete(boolean animated) {
        super.onInitComplete(animated);
        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
        // The hint sequence starts from here, not from showMenu.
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

    /**
     * Timeline in ms from the set's start: message and spot fade in 400–1400, hand appears
     * 2400–2750, grows 3150–3750, fades 3750–3950. The selected spot fades in 3950–4250, both
     * spots fade 4850–5150, and the message fades 5150–5450, which ends the set.
     */
    private void startAnimation() {
        final int KHintMessageAppeared = 400;
        final int KHintMessageAppearedDuration = 1000;

        final int KStartHandAppeared = 2400;
        final int KHandAppearedDuration = 350;

        final int KStartHandScaled = KStartHandAppeared + KHandAppearedDuration + 400;
        final int KHandScaleDuration = 600;

        final int KStartHandDisappeared = KStartHandScaled + KHandScaleDuration;
        final int KHandDisappearedDuration = 200;

        final int KStartSpotAppeared = KStartHandDisappeared + KHandDisappearedDuration;
        final int KSpotAppearedDuration = 300;

        final int KStartSpotDisappeared = KStartSpotAppeared + KSpotAppearedDuration + 600;
        final int KSpotDisappearedDuration = KSpotAppearedDuration;

        final int KStartHintMessageDisappeared = KStartSpotDisappeared + KSpotDisappearedDuration;
        final int KHintMessageDisappearedDuration = KSpotDisappearedDuration;

        // Posted so the animators are built and started on the view's message queue after
        // initialisation returns.
        mView.post(() -> {
            // The plain spot reuses the message's timing and fades in alongside it.
            final ObjectAnimator spotAppearedAnim = initAnimation(mSpot, View.ALPHA, 0F, 1F, KHintMessageAppearedDuration, KHintMessageAppeared);
            final ObjectAnimator hintMessageAppearedAnim = initAnimation(mHintMessage, View.ALPHA, 0F, 1F, KHintMessageAppearedDuration, KHintMessageAppeared);
            final ObjectAnimator handAppearedAnim = initAnimation(mHand, View.ALPHA, 0F, 1F, KHandAppearedDuration, KStartHandAppeared);
            // While fading in, the hand shrinks from 1.2 to 1. The scale-up pair below then takes
            // it back to 1.2 before it fades, which reads as a press.
            final ObjectAnimator handScaleXAnim = initAnimation(mHand, View.SCALE_X, 1.2F, 1F, KHandAppearedDuration, KStartHandAppeared);
            final ObjectAnimator handScaleYAnim = initAnimation(mHand, View.SCALE_Y, 1.2F, 1F, KHandAppearedDuration, KStartHandAppeared);
            final ObjectAnimator handScaleUpXAnim = initAnimation(mHand, View.SCALE_X, 1F, 1.2F, KHandScaleDuration, KStartHandScaled);
            final ObjectAnimator handScaleUpYAnim = initAnimation(mHand, View.SCALE_Y, 1F, 1.2F, KHandScaleDuration, KStartHandScaled);
            final ObjectAnimator handDisappearedAnim = initAnimation(mHand, View.ALPHA, 1F, 0F, KHandDisappearedDuration, KStartHandDisappeared);
            final ObjectAnimator selectedSpotAppearedAnim = initAnimation(mSelectedSpot, View.ALPHA, 0F, 1F, KSpotAppearedDuration, KStartSpotAppeared);
            final ObjectAnimator spotDisappearedAnim = initAnimation(mSpot, View.ALPHA, 1F, 0F, KSpotDisappearedDuration, KStartSpotDisappeared);
            final ObjectAnimator selectedSpotDisappearedAnim = initAnimation(mSelectedSpot, View.ALPHA, 1F, 0F, KSpotDisappearedDuration, KStartSpotDisappeared);
            final ObjectAnimator hintMessageDisappearedAnim = initAnimation(mHintMessage, View.ALPHA, 1F, 0F, KHintMessageDisappearedDuration, KStartHintMessageDisappeared);

            final AnimatorSet fullHintAnim = new AnimatorSet();
            // An interpolator set on the AnimatorSet applies to every child animator.
            fullHintAnim.setInterpolator(new FastOutSlowInInterpolator());
            fullHintAnim.playTogether(
                spotAppearedAnim, hintMessageAppearedAnim, handAppearedAnim,
                handScaleXAnim, handScaleYAnim, handScaleUpXAnim, handScaleUpYAnim,
                handDisappearedAnim, selectedSpotAppearedAnim,
                spotDisappearedAnim, selectedSpotDisappearedAnim,
                hintMessageDisappearedAnim
            );

            fullHintAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Recorded only when the whole sequence reaches its end, and committed before
                    // hide is called.
                    Settings.setBooleanPreference(getContext(), "ObjectsHintWasShown",true);
                    Settings.commit();
                    hide();
                }
            });

            fullHintAnim.start();
        });
    }

    /**
     * Builds but does not start an animator. Inside the set, the delay counts from the moment the
     * set starts.
     */
    protected ObjectAnimator initAnimation(View view, Property<View, Float> property, float start, float end, int duration, int delay){
        final ObjectAnimator animation = ObjectAnimator.ofFloat(view, property, start, end);
        animation.setDuration(duration);
        animation.setStartDelay(delay);

        return animation;
    }
}
