/*
 * Animates a view's layout height from one pixel value to another over the platform's short
 * animation duration, decelerating, and sets the height and requests layout on every frame.
 */
package com.sydetro.touchretouch.CustomViews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class ResizeHeightAnimation extends Animation {
    private int from;
    private int to;
    private View v;


    public ResizeHeightAnimation(View v, int from, int to) {
        this.v = v;
        this.from = from;
        this.to = to;
        setDuration(v.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int dh = to - from;
        // On the last frame the exact target is used instead of the truncated product; going from
        // 0 to 100, time 0.5 gives 50.
        v.getLayoutParams().height = interpolatedTime == 1.0f ? to: (int) (dh * interpolatedTime) + from;
        v.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework this animation changes the view's bounds.
        return true;
    }
}
