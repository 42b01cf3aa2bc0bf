/*
 * A rounded progress bar drawn behind a FrameLayout's children. A full-size background rounded
 * rect is drawn first, then a progress rect whose width is the view width times m_progress_value.
 * Both rects are recomputed only in onMeasure, so setProgress and the corner setters show up after
 * the next measure and draw pass.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydetro.touchretouch.R;

public class BackgroundProgressView extends FrameLayout {

    protected Paint m_bg;
    protected Paint m_progress;

    protected RectF m_rect;
    protected RectF m_progress_rect;
    protected float rx;
    protected float ry;
    protected float m_progress_value;
    protected int m_color_bg;
    protected int m_color_progress;

    public BackgroundProgressView (Context ctx) {

        super (ctx);
        init (ctx);
    }

    public BackgroundProgressView (Context ctx, AttributeSet attrs) {

        super (ctx, attrs);
        init (ctx);
    }

    public BackgroundProgressView (Context ctx, AttributeSet attrs, int defStyle) {

        super (ctx, attrs, defStyle);
        init (ctx);
    }

    private void init (Context ctx) {

        // Setting any background, even transparent, makes the FrameLayout run onDraw.
        setBackgroundColor (Color.TRANSPARENT);

        m_rect = new RectF ();
        m_progress_rect = new RectF ();
        ry = 5;
        rx = 5;

        m_color_bg = getResources ().getColor (R.color.black, ctx.getTheme ());
        m_color_progress = getResources ().getColor (R.color.oil, ctx.getTheme ());

        m_bg = new Paint ();
        m_bg.setColor (m_color_bg);
        m_bg.setAntiAlias(true);

        m_progress = new Paint ();
        m_progress.setColor (m_color_progress);
        m_progress.setAntiAlias(true);

        // Starts at half width until setProgress is called.
        m_progress_value = 0.5f;
    }

    /**
     * Replaces both paints. Nothing here triggers a redraw, so the caller must invalidate.
     */
    public void setProgressColor (int bg, int progress) {

        m_color_bg = bg;
        m_color_progress = progress;

        m_bg = new Paint ();
        m_bg.setColor (m_color_bg);
        m_bg.setAntiAlias(true);

        m_progress = new Paint ();
        m_progress.setColor (m_color_progress);
        m_progress.setAntiAlias(true);
    }

    public void setRoundedCorners(float _corner) {
        ry = _corner;
        rx = _corner;
    }

    public void setRoundedConrners(float _x, float _y) {
        rx = _x;
        ry = _y;
    }

    public void setProgress (float v) {

        // Only stored; m_progress_rect picks it up in the next onMeasure.
        m_progress_value = v;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure (widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth ();
        int height = getMeasuredHeight ();

        m_rect.set (0, 0, width, height);
        // Width scales linearly; for example, a 200 px wide view at progress 0.25 gets a 50 px
        // progress rect. Values outside 0..1 are not clamped.
        m_progress_rect.set (0, 0, width * m_progress_value, height);
    }

    @Override
    protected void onDraw (Canvas canvas) {

        // The background is drawn before the progress rect so the progress sits on top with the
        // same corner radii.
        canvas.drawRoundRect (m_rect, rx, ry, m_bg);
        canvas.drawRoundRect (m_progress_rect, rx, ry, m_progress);
    }
}
