/*
 * Both touch hooks decline every event, so the pager never starts a drag.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only from code (setCurrentItem): swipes are not taken.
 */
public class NonSwipableViewPager extends ViewPager {

    public NonSwipableViewPager(Context context) {
        super(context);
    }

    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves each gesture to the child pages, which still get their taps
        // and scrolls.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the pager itself are not consumed either.
        return false;
    }
}
