/*
 * Clips an image view's drawing to a circle or a rounded rectangle. init reads the shape and
 * radius from XML, onSizeChanged records the bounds, onLayout rebuilds the clip path from them,
 * and onDraw applies that path before the image is drawn. The framework calls onSizeChanged during
 * layout before onLayout, so the path is built from the new size; setShape relies on this by
 * requesting a new layout.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydetro.touchretouch.R;

public class RoundedImageView extends AppCompatImageView {

    public enum Shape {
        CIRCLE,
        ROUNDED_RECT
    }

    private static final int DEFAULT_VALUE = 0;

    /**
     * Corner radius in pixels for ROUNDED_RECT; 0 when the view is built without attributes.
     */
    private float m_rounded_radius;
    private Shape m_shape;
    private float m_half_width;
    private RectF m_rect;
    private Path clip_path;

    public RoundedImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        m_shape = Shape.CIRCLE;
        if (attrs != null)
        {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0);
            try
            {
                m_rounded_radius = (int) a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                // Attribute value 0 selects CIRCLE and 1 ROUNDED_RECT; CIRCLE is also the default.
                m_shape = Shape.values()[a.getInt(1, DEFAULT_VALUE)];
            }
            finally
            {
                a.recycle();
            }
        }
        m_rect = new RectF(0, 0, 0 , 0);
        clip_path = new Path();
        // clipPath is not supported on hardware-accelerated canvases below API 18, so on API 11 to
        // 17 the view draws in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        m_rect = new RectF(0, 0, w, h);
        m_half_width = (float)w/2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        clip_path.reset();
        // The circle is centred at (w/2, w/2) with radius w/2, so it is fitted to the width; a
        // 100×100 view gives centre (50, 50) and radius 50.
        if (m_shape == Shape.CIRCLE)
            clip_path.addCircle(m_half_width, m_half_width, m_half_width, Path.Direction.CW);
        else
            clip_path.addRoundRect(m_rect, m_rounded_radius, m_rounded_radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw keeps the image inside the path built in onLayout.
        canvas.clipPath(clip_path);
        super.onDraw(canvas);
    }

    public void setShape(Shape shape) {
        // Starts with an empty path; the new shape is added on the layout pass requested here.
        clip_path = new Path();
        m_shape = shape;
        requestLayout();
    }

    public void setRoundedRectRadius(int radius)
    {
        // Converts dp to pixels; the clip path picks up the new radius on the next layout pass.
        m_rounded_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
    }
}
