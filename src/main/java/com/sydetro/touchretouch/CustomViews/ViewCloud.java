/*
 * Paints a green rounded rectangle with a downward-pointing triangle centred under it, like a
 * speech bubble, behind its children. onMeasure derives both shapes and a bottom padding from the
 * measured size, and onDraw paints them. The triangle is a quarter of the width wide and a sixth
 * of the height tall.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.sydetro.touchretouch.R;

public class ViewCloud extends FrameLayout {

    private DisplayMetrics m_metrics;

    private Paint m_paint;

    private RectF m_cloud_rect;
    private RectF m_arrow_rect;

    private Path m_arrow;

    private int m_width, m_height;
    private int m_cx, m_cy;

    public ViewCloud(Context context) {
        super(context);
        init();
    }

    public ViewCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint colour and anti-aliasing are set once here and shared by both shapes in onDraw.
     */
    private void init(){
        m_metrics = getResources().getDisplayMetrics();
        setBackgroundColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setColor(getContext().getResources().getColor(R.color.strong_green));
        p.setAntiAlias(true);
        p.setDither(true);
        m_paint = p;

        m_cloud_rect = new RectF();
        m_arrow_rect = new RectF();
        m_arrow = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        m_width = getMeasuredWidth();
        m_height = getMeasuredHeight();

        m_cx = m_width / 2;
        m_cy = m_height / 2;

        // COMPLEX_UNIT_PX returns the value unchanged, so these are plain pixels after integer
        // division. For example, a 200 × 120 view gives an arrow 50 wide and 20 tall.
        float arrow_w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, m_width / 4, m_metrics);
        float arrow_h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, m_height / 6, m_metrics);

        // rebuild the arrow triangle only when its size changed
        if (arrow_w != m_arrow_rect.width() || arrow_h != m_arrow_rect.height()) {
            m_arrow.reset();
            m_arrow.moveTo(0, 0);
            m_arrow.lineTo(arrow_w, 0);
            m_arrow.lineTo(arrow_w / 2f, arrow_h);
            m_arrow.lineTo(0, 0);
        }

        m_cloud_rect.left = 0;
        m_cloud_rect.right = m_width;
        m_cloud_rect.top = 0;
        // Continuing the example, the bubble spans 0 to 100, and the arrow rect spans x 75 to 125
        // and y 100 to 120.
        m_cloud_rect.bottom = m_height - arrow_h;

        m_arrow_rect.left = m_cx - arrow_w / 2f;
        m_arrow_rect.right = m_cx + arrow_w / 2f;
        m_arrow_rect.top = m_cloud_rect.bottom;
        m_arrow_rect.bottom = m_arrow_rect.top + arrow_h;

        // The bottom padding equals the arrow height, so children are laid out inside the bubble
        // and not over the triangle.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.round(arrow_h));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is a fixed 7 px. The path is built at the origin, so the canvas is
        // moved to the arrow rect and moved back afterwards.
        canvas.drawRoundRect(m_cloud_rect, 7, 7, m_paint);
        canvas.translate(m_arrow_rect.left, m_arrow_rect.top);
        canvas.drawPath(m_arrow, m_paint);
        canvas.translate(-m_arrow_rect.left, -m_arrow_rect.top);
    }
}
