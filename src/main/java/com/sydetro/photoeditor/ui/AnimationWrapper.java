/*
 * Builds ObjectAnimators on a view's alpha or translationY and starts them. The show and hide
 * helpers pass an optional completion callback through onEnd, which wraps it in an
 * AnimatorListenerAdapter, then hand the animator to start, which attaches an optional update
 * listener before starting it. Each call creates and starts its own animator.
 */
package com.sydetro.photoeditor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animator helpers for menus and panels: fades of a view's alpha and slides along Y.
 */
public class AnimationWrapper {
    /**
     * Chooses the target alpha in getAnimation: 1 for FADE_IN, 0 for FADE_OUT.
     */
    public enum Type {
        FADE_IN,
        FADE_OUT
    }

    /**
     * In milliseconds, as ObjectAnimator.setDuration takes it.
     */
    public static final long DEFAULT_DURATION = 200;

    /**
     * Uses the default duration and no update listener.
     */
    public static void showMenuWithAlpha(View view, OnCompleteListener listener) {
        showMenuWithAlpha(view, DEFAULT_DURATION, listener, null);
    }

    public static void hideMenuWithAlpha(View view, OnCompleteListener listener) {
        hideMenuWithAlpha(view, DEFAULT_DURATION, listener, null);
    }

    /**
     * A view that is not visible yet is made visible at alpha 0 first, so it fades in from
     * nothing.
     */
    public static void showMenuWithAlpha(View view, long duration, OnCompleteListener listener,
                                         ValueAnimator.AnimatorUpdateListener updateListener) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
        }
        start(getAnimation(view, Type.FADE_IN, duration, onEnd(listener)), updateListener);
    }

    public static void hideMenuWithAlpha(View view, long duration, OnCompleteListener listener,
                                         ValueAnimator.AnimatorUpdateListener updateListener) {
        // Visibility is not changed here, so the view stays VISIBLE at alpha 0 unless the listener
        // hides it.
        start(getAnimation(view, Type.FADE_OUT, duration, onEnd(listener)), updateListener);
    }

    public static Animator getAnimation(View view, Type type) {
        return getAnimation(view, type, DEFAULT_DURATION);
    }

    public static Animator getAnimation(View view, Type type, long duration) {
        return getAnimation(view, type, duration, null);
    }

    /**
     * Fades from the view's current alpha to 1 (FADE_IN) or 0 (FADE_OUT). The animator is not
     * started.
     */
    public static Animator getAnimation(View view, Type type, long duration, Animator.AnimatorListener listener) {
        // Only an end value is given, so the fade starts from the current alpha; a view at 0.4
        // fades in from 0.4.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, type == Type.FADE_IN ? 1f : 0f);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    public static void animateMenuTranslationY(View view, long duration, float from, float to,
                                               Animator.AnimatorListener listener,
                                               ValueAnimator.AnimatorUpdateListener updateListener) {
        // Both ends are given, so the view jumps to from before moving to to.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        start(animator, updateListener);
    }

    private static void start(Animator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        // The cast holds because every animator passed here is an ObjectAnimator, a subclass of
        // ValueAnimator.
        if (updateListener != null) {
            ((ValueAnimator) animator).addUpdateListener(updateListener);
        }
        animator.start();
    }

    public static Animator.AnimatorListener onEnd(final OnCompleteListener listener) {
        // Returning null makes getAnimation add no listener at all.
        if (listener == null) {
            return null;
        }
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the listener fires for cancelled
                // animations too.
                listener.onComplete();
            }
        };
    }
}
