/*
 * Clips a FrameLayout and everything drawn inside it to a rounded rectangle, using the view
 * outline rather than drawing a shape. init reads the radius from XML, and both init and
 * setRoundedRectRadius end in makeRoundedCorners, which installs an outline provider that reads
 * the radius field whenever it is asked for the outline.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydetro.touchretouch.R;

public class RoundedFrameLayout extends FrameLayout{
    /**
     * Corner radius in pixels; stays 0, which gives square corners, when the view is built without
     * attributes.
     */
    private float m_corner_radius;

    public RoundedFrameLayout(@NonNull Context context) {
        super(context);
        init(null);
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null)
        {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout, 0, 0);
            try
            {
                // The attribute value is truncated to whole pixels; a missing attribute falls back
                // to 6dp, e.g. 18px at density 3.
                m_corner_radius = (int) a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            }
            finally
            {
                a.recycle();
            }
        }
        makeRoundedCorners();
    }

    /**
     * Takes the radius in dp, so 8 gives 16px at density 2.
     */
    public void setRoundedRectRadius(int radius)
    {
        m_corner_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        makeRoundedCorners();
    }

    private void makeRoundedCorners()
    {
        setOutlineProvider( new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline)
            {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), m_corner_radius);
            }
        });
        // Without this the outline would only shape the shadow; with it the content is clipped
        // too.
        setClipToOutline(true);
    }
}
