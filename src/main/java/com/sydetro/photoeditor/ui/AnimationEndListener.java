package com.sydetro.photoeditor.ui;

import android.view.animation.Animation;

/**
 * Wraps an optional listener so subclasses only implement complete(). Every callback is forwarded
 * to that listener, and on end complete() runs before it. As an OnCompleteListener it also serves
 * the Animator-based panel API.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener, OnCompleteListener {
    private Animation.AnimationListener m_next = null;

    public AnimationEndListener() {
    }

    public AnimationEndListener(Animation.AnimationListener next) {
        m_next = next;
    }

    public abstract void complete();

    @Override
    public void onComplete() {
        complete();
    }

    public void onAnimationEnd(android.view.animation.Animation animation) {
        // complete() runs first, so the chained listener sees its effects.
        complete();
        if (m_next != null) {
            m_next.onAnimationEnd(animation);
        }
    }

    public void onAnimationRepeat(android.view.animation.Animation animation) {
        if (m_next != null) {
            m_next.onAnimationRepeat(animation);
        }
    }

    public void onAnimationStart(android.view.animation.Animation animation) {
        if (m_next != null) {
            m_next.onAnimationStart(animation);
        }
    }
}
