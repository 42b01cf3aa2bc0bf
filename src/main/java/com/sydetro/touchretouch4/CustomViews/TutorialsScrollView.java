/*
 * A ScrollView that stops scrolling above a minimum y set by setMinYScroll and pulls the view back
 * to it when a press lands above that line.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TutorialsScrollView extends ScrollView
{
    public TutorialsScrollView(Context context)
    {
        super(context);
        m_min_y = -1;
        init();
    }

    public TutorialsScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_min_y = -1;
        init();
    }

    public TutorialsScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_min_y = -1;
        init();
    }

    private void init() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // A scroll that lands above the limit is snapped back at once, which makes m_min_y the
        // top.
        if (t < m_min_y)
        {
            scrollTo(0, m_min_y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Content y of the press, e.g. scroll 0, touch 50 and minimum 120 give 50 ≤ 120, so it
            // scrolls smoothly to 120.
            float y = getScrollY() + ev.getY();
            if (y <= m_min_y)
            {
                smoothScrollTo(0, m_min_y);
                // Returning false consumes nothing, so the ScrollView gets no drag from a press
                // above the line.
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setMinYScroll(int value) { m_min_y = m_min_y = value; }

    private int m_min_y = -1;
}
