/*
 * Draws a looping progress bar: a full-width rounded background and a foreground bar whose right
 * edge follows an animated fraction. setTime builds a linear ValueAnimator that goes from 0 to 1
 * over the given milliseconds and repeats forever. Each update stores the fraction and
 * invalidates, and dispatchDraw reads that fraction. The two-argument setTime starts the loop part
 * of the way through, and releaseAnimator stops it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.sydetro.touchretouch.R;

public class VideoProgress extends FrameLayout {

    private static final int PROGRESS_COLOR = R.color.tutorial_steps_progress_color;
    private static final int PROGRESS_BG_COLOR = R.color.tutorial_steps_progress_bg_color;

    public VideoProgress(Context context) {
        super(context);
        init(context);
    }

    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int m_border_padding;
    private int m_time;
    private float m_rounded_coef_inner;
    private float m_width;
    private float m_height;
    private float m_anim_value;
    private int m_progress_thickness;
    private Paint m_progress_paint;
    private Paint m_progress_bg_paint;
    private RectF m_progress_bg_rect;
    private ValueAnimator m_animator;

    private void init(Context context) {

        m_border_padding = 0;
        // The 4dp corner radius is used for both the background and the foreground.
        m_rounded_coef_inner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        m_progress_thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        m_progress_paint = new Paint();
        m_progress_paint.setAntiAlias(true);
        m_progress_paint.setStyle(Paint.Style.FILL);
        m_progress_paint.setColor(getResources().getColor(PROGRESS_COLOR, context.getTheme()));

        m_progress_bg_paint = new Paint();
        m_progress_bg_paint.setAntiAlias(true);
        m_progress_bg_paint.setStyle(Paint.Style.FILL);
        m_progress_bg_paint.setColor(getResources().getColor(PROGRESS_BG_COLOR, context.getTheme()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        m_width = w;
        m_height = h;

        // Thickness is replaced by the full height, so the bar always fills the view vertically
        // and the 4dp value from init stops mattering after the first layout.
        m_progress_thickness = h;

        m_progress_bg_rect = new RectF(m_border_padding,
                h - m_progress_thickness, w - m_border_padding,
                h - m_border_padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn before super.dispatchDraw, so any children paint over it.
        canvas.drawRoundRect(m_progress_bg_rect, m_rounded_coef_inner, m_rounded_coef_inner, m_progress_bg_paint);
        // The right edge is the fraction times the width. With width 400, zero padding and a value
        // of 0.25, the bar ends at x = 100.
        canvas.drawRoundRect(m_border_padding,
                m_height - m_progress_thickness, m_anim_value * (m_width - m_border_padding),
                m_height - m_border_padding, m_rounded_coef_inner,
                m_rounded_coef_inner, m_progress_paint);

        super.dispatchDraw(canvas);
    }

    public void setTime(int millis) {
        m_time = millis;
        createNewAnimator(0f);
    }

    public void setTime(int millis, int position) {
        m_time = millis;
        // The start fraction is position divided by duration, so 3000 of 12000 ms starts the bar
        // at 0.25.
        createNewAnimator(position / (float) m_time);
    }

    private void createNewAnimator(float fraction) {
        if (m_animator != null) {
            // Removing listeners before cancelling stops the old animator from writing
            // m_anim_value once the new one takes over.
            m_animator.removeAllUpdateListeners();
            m_animator.cancel();
        }

        m_animator = ValueAnimator.ofFloat(0f, 1f);
        m_animator.setDuration(m_time);
        m_animator.setRepeatCount(ValueAnimator.INFINITE);
        // A fraction set before start is kept, so the first pass begins there. Later repeats
        // restart from 0, which makes the bar jump back to empty each loop.
        m_animator.setCurrentFraction(fraction);
        m_animator.setInterpolator(new LinearInterpolator());
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                m_anim_value = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        final ValueAnimator animator = m_animator;
        post(new Runnable() {
            @Override
            public void run() {
                // The identity check skips the start if a newer setTime or releaseAnimator
                // replaced or cleared m_animator before this posted task ran.
                if (animator == m_animator) {
                    animator.start();
                }
            }
        });
    }

    public void releaseAnimator() {
        if (m_animator != null) {
            m_animator.removeAllUpdateListeners();
            m_animator.cancel();
            m_animator = null;
        }
    }
}
