/*
 * A vertical LinearLayout that animates its own height from its current measured height to a
 * target over a given number of milliseconds, with an optional end callback.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;

public class AnimatedExpandableView extends LinearLayout {

    public AnimatedExpandableView (Context ctx) {

        super (ctx);
        init (ctx);
    }

    public AnimatedExpandableView (Context ctx, AttributeSet attrs) {

        super (ctx, attrs);
        init (ctx);
    }

    void init (Context ctx) {

        setOrientation (VERTICAL);
    }

    public void resizeTo (int y, int time) {
        resizeTo(y, time, null);
    }

    /**
     * The start height comes from getMeasuredHeight, so the view must already be measured. For
     * example, resizeTo(0, 300) shrinks it from its measured height to 0 over 300 ms.
     */
    public void resizeTo (int y, int time, AnimationEndListener listener) {

        Animation a = new ResizeHeightAnimation (this, getMeasuredHeight(), y);
        a.setDuration(time);

        if (listener != null)
            a.setAnimationListener(listener);

        startAnimation (a);
    }
}
