/*
 * Keeps a ScrollView from scrolling above a minimum offset set by setMinYScroll. Any scroll above
 * it snaps back, and a tap above it smoothly scrolls down to it. The default of -1 never clamps,
 * because the scroll offset cannot drop below it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TutorialsScrollView extends ScrollView {

    private int m_min_y = -1;

    public TutorialsScrollView(Context context) {
        super(context);
        init();
    }

    public TutorialsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);
        // Adding scrollY gives the touch point in content coordinates. With scrollY 100, touch y
        // 50 and minimum 200, the point is 150, so the view scrolls to 200.
        if (getScrollY() + event.getY() > m_min_y) return super.onTouchEvent(event);
        this.smoothScrollTo(0, m_min_y);
        // Returning false on ACTION_DOWN means the rest of this gesture is not delivered here, so
        // the tap cannot start a drag.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t < m_min_y) {
            scrollTo(0, m_min_y);
        }
    }

    public void setMinYScroll(int minY) {
        m_min_y = minY;
    }

    private void init() {}
}
