/*
 * Paints a horizontal LinearLayout's background itself, as an anti-aliased rounded rectangle
 * filled with one colour and drawn behind its children. Background calls are redirected into a
 * Paint instead of the view's own background, onSizeChanged sizes the rectangle, and dispatchDraw
 * fills it before the children draw.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class RoundedLinearLayout extends LinearLayout {
    private Paint m_paint;
    private int m_border_padding;
    private RectF m_rect;
    private float m_rounded_coeff_outer;

    public RoundedLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

//        Get default values
        m_border_padding = 0;
        m_rounded_coeff_outer = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // A background set in XML reaches the overridden setBackground during the superclass
        // constructor, before init, so black is applied only when no colour arrived that way.
        if (m_paint == null)
            setBGColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is inset by m_border_padding on each side; at 0 it covers the whole view.
        m_rect = new RectF(m_border_padding, m_border_padding, w - m_border_padding, h - m_border_padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Filling before super.dispatchDraw puts the rounded shape behind every child.
        canvas.drawRoundRect(m_rect, m_rounded_coeff_outer, m_rounded_coeff_outer, m_paint);

        super.dispatchDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        setBGColor(color);
        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        // Only a ColorDrawable's colour is kept; any other drawable gives a fully transparent
        // fill, and the view's own background is never set.
        setBGColor(getBGColor(background));
        invalidate();
    }

    private int getBGColor(Drawable background) {
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        } else
            // fully transparent white
            return 0x00FFFFFF;
    }

    /**
     * A new Paint is built on each call; the change shows on the next redraw.
     */
    private void setBGColor(int color) {
        m_paint = new Paint();
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(color);
    }

    public void setRoundedCoefficient(float roundedCoefficient)
    {
        // Takes the corner radius in dp; init sets 6dp.
        m_rounded_coeff_outer = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, roundedCoefficient, getResources().getDisplayMetrics());
    }
}
