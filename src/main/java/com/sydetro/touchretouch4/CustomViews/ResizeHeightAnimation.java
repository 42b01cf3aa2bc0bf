/*
 * Animates a view's layout height between two values over the platform's short animation time,
 * decelerating, by rewriting its layout params each frame and requesting layout.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class ResizeHeightAnimation extends Animation
{
    private int from;
    private int to;
    private View view;

    public ResizeHeightAnimation(View v, int fromVal, int toVal)
    {
        view = v;
        from = fromVal;
        to = toVal;
        setDuration(v.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // With from 100, to 300 and time 0.5, height is 100 + (int)(200 * 0.5) = 200.
        int height = from + (int)((to - from) * interpolatedTime);

        // Pins the last frame to exactly to.
        if (interpolatedTime == 1)
        {
            height = to;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
