/*
 * Draws a horizontal progress bar as two rounded rectangles: the full-size background, and a
 * progress rectangle whose width is the view width times the progress fraction. The rectangle
 * sizes are computed in onMeasure and painted in onDraw, using colors from resources or from
 * setProgressColor.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydetro.touchretouch4.R;

public class BackgroundProgressView extends FrameLayout {
    
    protected int m_color_bg;
    protected int m_color_progress;
    protected Paint m_bg;
    protected Paint m_progress;
    protected float m_progress_value;
    
    protected RectF m_rect;
    protected RectF m_progress_rect;
    
    protected float rx, ry;
    
    public BackgroundProgressView(Context aContext, AttributeSet attrs, int defStyle) {
        super(aContext, attrs, defStyle);
        init();
    }
    
    public BackgroundProgressView(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        init();
    }
    
    public BackgroundProgressView(Context aContext) {
        super(aContext);
        init();
    }
    
    private void init() {
        // Setting a background drawable lets this FrameLayout's onDraw run.
        setBackgroundColor(Color.TRANSPARENT);
        m_rect = new RectF();
        m_progress_rect = new RectF();
        rx = ry = 5;
        m_color_bg = getResources().getColor(R.color.black);
        m_color_progress = getResources().getColor(R.color.oil);
        m_bg = new Paint();
        m_bg.setColor(m_color_bg);
        m_bg.setAntiAlias(true);
        m_progress = new Paint();
        m_progress.setColor(m_color_progress);
        m_progress.setAntiAlias(true);
        // The bar starts half full until setProgress is called.
        m_progress_value = 0.5f;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(m_rect, rx, ry, m_bg);
        canvas.drawRoundRect(m_progress_rect, rx, ry, m_progress);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        m_rect.set(0, 0, width, height);
        // With a width of 200 and progress 0.25, the bar spans 0 to 50; values outside 0 to 1 are
        // not clamped.
        m_progress_rect.set(0, 0, width * m_progress_value, height);
    }
    
    /**
     * Only stores the fraction, so the bar changes after the next measure pass.
     */
    public void setProgress(float progress) {
        m_progress_value = progress;
    }
    
    /**
     * The new paints are used on the next draw; no redraw is requested here.
     */
    public void setProgressColor(int bg_color, int progress_color) {
        m_color_bg = bg_color;
        m_color_progress = progress_color;
        m_bg = new Paint();
        m_bg.setColor(m_color_bg);
        m_bg.setAntiAlias(true);
        m_progress = new Paint();
        m_progress.setColor(m_color_progress);
        m_progress.setAntiAlias(true);
    }
    
    public void setRoundedConrners(float x, float y) {
        rx = x;
        ry = y;
    }
    
    public void setRoundedCorners(float radius) {
    	ry = radius;
    	rx = radius;
    }
}
