/*
 * A FrameLayout whose drawing is clipped to a rounded rectangle the size of the view. When
 * inflated from XML, the radius comes from the first attribute of its styleable, defaulting to 6dp
 * and truncated to whole pixels; when built in code it stays 0 until setRoundedRectRadius is
 * called. Each radius change installs a new outline provider that reads the radius field when the
 * outline is computed.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.sydetro.touchretouch4.R;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Corner radius in pixels.
     */
    private float m_corner_radius;

    public RoundedFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.RoundedFrameLayout,
                    0, 0
            );
            try {
                // Reads index 0 of R.styleable.RoundedFrameLayout. The default converts 6dp to
                // pixels, for example 18px at density 3.
                m_corner_radius = a.getDimension(
                        0,
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6,
                                getResources().getDisplayMetrics()
                        )
                );

                // Drops the fractional part, so 15.75px becomes 15px.
                m_corner_radius = (int) m_corner_radius;
            } finally {
                a.recycle();
            }
        }
        makeRoundedCorners();
    }

    /**
     * Takes dp, unlike the XML attribute, and keeps the fractional pixel value.
     */
    public void setRoundedRectRadius(int radius_dp) {
        m_corner_radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radius_dp,
                getResources().getDisplayMetrics()
        );
        makeRoundedCorners();
    }

    private void makeRoundedCorners() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle spans the view's width and height at the time the outline is
                // queried.
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        m_corner_radius
                );
            }
        });
        // Clips the drawing of this view and its children to that outline.
        setClipToOutline(true);
    }
}
