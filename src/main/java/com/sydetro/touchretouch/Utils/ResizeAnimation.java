/*
 * Animates a view's layout width and height in a straight line between two sizes. On each frame it
 * writes the interpolated values into the view's layout params and then requests a new layout.
 */
package com.sydetro.touchretouch.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    final private float mToHeight;
    final private float mToWidth;
    final private float mFromHeight;
    final private float mFromWidth;
    private View mView;

    public ResizeAnimation(View _view, float _from_width, float _from_height, float _to_width, float _to_height, int _duration) {
        mToHeight = _to_height;
        mToWidth = _to_width;
        mFromHeight = _from_height;
        mFromWidth = _from_width;
        mView = _view;
        setDuration(_duration);
    }

    @Override
    protected void applyTransformation(float _interpolatedTime, Transformation _t) {
        final float toHeight = mToHeight;
        final float fromHeight = mFromHeight;
        final float toWidth = mToWidth;
        final float fromWidth = mFromWidth;

        // For example, going from a height of 100 to 300 at time 0.25 gives 150.
        float height = (toHeight - fromHeight) * _interpolatedTime + fromHeight;
        float width = (toWidth - fromWidth) * _interpolatedTime + fromWidth;

        ViewGroup.LayoutParams p = mView.getLayoutParams();
        // The values are truncated to ints, so intermediate sizes round down.
        p.height = (int) height;
        p.width = (int) width;
        mView.requestLayout();
    }
}
