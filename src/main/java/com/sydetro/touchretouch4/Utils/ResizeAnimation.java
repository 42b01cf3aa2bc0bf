/*
 * Animates a view's width and height from start sizes to end sizes by rewriting its layout params
 * on each frame and then requesting a new layout.
 */
package com.sydetro.touchretouch4.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private View mView;
    private float mToHeight;
    private float mFromHeight;

    private float mToWidth;
    private float mFromWidth;

    public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight, int duration) {
        mToHeight = toHeight;
        mToWidth = toWidth;
        mFromHeight = fromHeight;
        mFromWidth = fromWidth;
        mView = v;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: going from 100 to 300 with an interpolatedTime of 0.25 gives 150.
        float height =
                (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
        float width =
                (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
        ViewGroup.LayoutParams p = mView.getLayoutParams();
        // The cast truncates toward zero, so 150.9 becomes 150.
        p.height = (int) height;
        p.width = (int) width;
        // Changed params take effect only on a layout pass, which this call schedules.
        mView.requestLayout();
    }
}
