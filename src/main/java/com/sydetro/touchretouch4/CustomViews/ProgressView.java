/*
 * Shows a title, a percentage label and a thin progress line along the bottom edge, moving the
 * line smoothly toward the latest value given to setProgress. setProgress records a target in
 * m_real_progress and a starting speed, then posts its redraw to the UI thread. getProgress,
 * called from onMeasure and onDraw, advances m_current_progress by speed times elapsed time,
 * speeding up below the target and slowing down well past it. onMeasure and getProgress keep
 * requesting layout and redraws until m_current_progress reaches the maximum; then the listener's
 * onFinish is called once. Most methods that touch the progress state synchronize on the view.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

public class ProgressView extends FrameLayout {

    protected Paint m_progress_fg_paint;
    protected Paint m_progress_bg_paint;
    protected float m_progress_line_height;

    private TextView m_title, m_percentage;
    private float m_progress_max_value;
    private float m_progress_min_value = 0.0f;
    /**
     * m_real_progress is the target, clamped to the range; m_current_progress is the animated
     * value, which can run past the maximum before the animation counts as finished.
     */
    private float m_real_progress, m_current_progress;
    /**
     * Progress units per second.
     */
    private float m_animation_speed;
    /**
     * Time in ms of the last setProgress call with the minimum value; setProgress derives the
     * speed from the time since then.
     */
    private long m_anim_start;
    private float m_progress_shift_y;
    private int m_width;
    private int m_height;
    private boolean m_progress_animation_finished;
    /**
     * Time in ms of the previous getProgress step, used for the frame delta.
     */
    private long m_last_call;
    private float m_draw_progress;
    private boolean m_accelerate_to_max_progress;
    private OnProgressListener m_progress_listener;

    /**
     * Behind the target, the speed is multiplied by 1.001 to 1.01 per step; more than one unit
     * past it, the speed is divided by 1.001 to 1.5 per step.
     */
    private float min_acceleration_coefficient = 1.001f;
    private float max_acceleration_coefficient = 1.01f;
    private float min_deceleration_coefficient = 1.001f;
    private float max_deceleration_coefficient = 1.5f;

    private float getAccelerationCoefficient(float progress, float target) {
        // Scales linearly with the distance left: target 100 and progress 0 give 1.01, progress 50
        // gives 1.0055, and at the target it is 1.001.
        float coefficient = min_acceleration_coefficient + ((max_acceleration_coefficient - min_acceleration_coefficient) / target) * (target - progress);
        return coefficient;
    }

    private float getDecelerationCoefficient(float progress, float target) {
        // Grows with the overshoot relative to the room above the target: target 50 and progress
        // 55 give 1.001 + 0.499 / 50 * 5 = 1.0509. A target at the maximum always gives 1.001, so
        // the zero room is never divided by.
        float coefficient = target == m_progress_max_value ? min_deceleration_coefficient : min_deceleration_coefficient + ((max_deceleration_coefficient - min_deceleration_coefficient) / (m_progress_max_value - target)) * Math.max(progress - target, 0.0f);
        return coefficient;
    }

    /**
     * onStart comes from setProgress with the minimum value; onFinish comes from the draw and
     * measure path once the animation reaches the maximum.
     */
    public interface OnProgressListener {
        void onStart();

        void onFinish();
    }


    public ProgressView(final Context context) {
        super(context);
        init(context);
    }

    public ProgressView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View getLayout(final Context context) {
        // With this view as root, inflate attaches the layout's children and returns this view, so
        // init finds the text views among them.
        return inflate(context, R.layout.view_progress_bar_quick, this);
    }

    public void init(final Context context) {
        // A background, even a transparent one, makes the framework call onDraw on this
        // FrameLayout.
        setBackgroundColor(Color.TRANSPARENT);
        final View view = getLayout(context);
        m_title = (TextView) view.findViewById(R.id.txtTitle);
        m_percentage = (TextView) view.findViewById(R.id.txtPercentage);

        final Resources res = context.getResources();
        // Rounded to whole pixels; it is also the stroke width of both paints, so
        // initProgressPaint must run after it.
        m_progress_line_height = Math.round(res.getDimension(R.dimen.progress_line_height));
        initProgressPaint(res);
        m_real_progress = 0.0f;
        m_current_progress = 0.0f;
        m_progress_min_value = 0.0f;
        // Progress is on a 0 to 100 scale; getLineWidth divides by 100 and relies on this maximum.
        m_progress_max_value = 100.0f;
        m_progress_listener = null;
        m_progress_animation_finished = false;
        m_accelerate_to_max_progress = false;
    }

    public synchronized void accelerateToMaxProgressValue() {
        // Raises the target to the maximum and ensures a speed of at least 1 unit per second.
        // While the flag is set, getProgress doubles the speed every step;
        // onProgressAnimationStart clears the flag.
        m_accelerate_to_max_progress = true;
        m_animation_speed = Math.max(m_animation_speed, 1.0f);
        m_real_progress = m_progress_max_value;
        requestLayout();
    }

    public synchronized OnProgressListener getOnProgressListener() {
        return m_progress_listener;
    }

    public void initProgressPaint(final Resources res) {
        m_progress_fg_paint = new Paint();
        m_progress_fg_paint.setAntiAlias(true);
        m_progress_fg_paint.setColor(res.getColor(R.color.white));
        m_progress_fg_paint.setStyle(Paint.Style.STROKE);
        m_progress_fg_paint.setStrokeWidth(m_progress_line_height);

        m_progress_bg_paint = new Paint();
        m_progress_bg_paint.setAntiAlias(true);
        m_progress_bg_paint.setColor(res.getColor(R.color.grey));
        m_progress_bg_paint.setStyle(Paint.Style.STROKE);
        m_progress_bg_paint.setStrokeWidth(m_progress_line_height);
    }

    public synchronized boolean isProgressAnimationFinished() {
        // Also fires onFinish the first time it returns true with a listener set; every draw and
        // measure pass goes through here.
        final boolean finished = m_current_progress >= m_progress_max_value;
        if (finished) {
            onProgressAnimationFinish();
        }
        return finished;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isProgressAnimationFinished()) {
            canvas.translate(0, m_progress_shift_y);
            canvas.drawLine(0.0f, 0.0f, m_width, 0.0f, m_progress_fg_paint);
            canvas.translate(0, -m_progress_shift_y);
        } else {
            // The line is drawn at y 0 after translating to m_progress_shift_y, so its stroke lies
            // along the bottom edge.
            canvas.translate(0, m_progress_shift_y);
            canvas.drawLine(0.0f, 0.0f, m_width, 0.0f, m_progress_bg_paint);
            if (!Device.isInRightToLeftMode(getContext())) {
                // getProgress advances the animation, so this call moves the line forward as well
                // as reading it.
                canvas.drawLine(0.0f, 0.0f, getLineWidth(getProgress()), 0.0f, m_progress_fg_paint);
            } else {
                // In right-to-left mode the filled part grows leftward from the right edge.
                canvas.drawLine(m_width, 0.0f, m_width - getLineWidth(getProgress()), 0.0f, m_progress_fg_paint);
            }
            canvas.translate(0, -m_progress_shift_y);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!isProgressAnimationFinished()) {
            m_draw_progress = getProgress();
            // The cast truncates, so 99.9 shows as 99%.
            m_percentage.setText(String.format("%d%%", (int) m_draw_progress));
        } else {
            m_percentage.setText(String.format("%d%%", (int) m_progress_max_value));
        }
        // Requesting layout again makes measurement repeat, which keeps the percentage label
        // refreshing.
        requestLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        m_width = getMeasuredWidth();
        m_height = getMeasuredHeight();
        // Half a stroke above the bottom so a centered stroke ends at the bottom edge: height 40
        // and a 4 px line give y 38.
        m_progress_shift_y = m_height - m_progress_line_height / 2.0f;
    }

    private void onProgressAnimationFinish() {
        // With no listener the finished flag stays false, so a listener set later still gets
        // onFinish.
        if(m_progress_listener != null) {
            if(!m_progress_animation_finished) {
                m_progress_listener.onFinish();
            }
            m_progress_animation_finished = true;
        }
    }

    private void onProgressAnimationStart() {
        m_progress_animation_finished = false;
        m_accelerate_to_max_progress = false;
        if(m_progress_listener != null) {
            m_progress_listener.onStart();
        }
    }

    public synchronized void reset() {
        // Setting the minimum also restarts the timing and calls onStart through setProgress.
        m_current_progress = m_progress_min_value;
        setProgress(m_progress_min_value);
    }


    synchronized private float getLineWidth(float progress_percent) {
        // Progress 40 on a 500 px width gives 200 px.
        return (progress_percent / 100) * m_width;
    }

    public float getProgress() {
        // Each call moves the animation forward; this is not a plain getter.
        return getProgress(System.currentTimeMillis());
    }

    synchronized private float getProgress(long current_time) {
        if (!isProgressAnimationFinished()) {
            float delta = current_time - m_last_call;
            // At least 1 ms, so a repeat call at the same time still moves slightly; 16 ms at 20
            // units per second adds 0.32.
            final float floatDelta = Math.max(delta / 1000.0f, 0.001f);
            m_last_call = current_time;
            requestLayout();
            postInvalidate();

            // More than one unit past the target, the speed slows; below the target, it speeds up;
            // inside that one-unit band, it is kept.
            if (m_current_progress + m_animation_speed * floatDelta >= m_real_progress + 1) {
                m_animation_speed /= getDecelerationCoefficient(m_current_progress, m_real_progress);
            } else if (m_current_progress + m_animation_speed * floatDelta < m_real_progress) {
                m_animation_speed *= getAccelerationCoefficient(m_current_progress, m_real_progress);
            }
            if (m_accelerate_to_max_progress) {
                // Doubling on every step: after 10 steps the speed is 1024 times larger.
                m_animation_speed *= 2;
            }
            m_current_progress += m_animation_speed * floatDelta;
            // Only the returned value is clamped; m_current_progress keeps its overshoot, and
            // reaching the maximum is what ends the animation.
            return Math.max(Math.min(m_current_progress, m_progress_max_value), m_progress_min_value);
        } else {
            return m_progress_max_value;
        }
    }

    public void setTitle(final String title) {
        m_title.setText(title);
    }

    public void setTitle(final int resourceId) {
        m_title.setText(resourceId);
    }

    synchronized public void setOnProgressListener(final OnProgressListener progressListener) {
        m_progress_listener = progressListener;
    }

    synchronized public void setProgress(final float progress) {
        long current_time = System.currentTimeMillis();
        m_real_progress = Math.max(Math.min(progress, m_progress_max_value), m_progress_min_value);

        // Compares the unclamped argument: exactly the minimum restarts the timing and calls
        // onStart, while a value below it is clamped but does not restart.
        if (progress == m_progress_min_value) {
            m_anim_start = current_time;
            m_last_call = current_time;
            onProgressAnimationStart();
        } else if (progress == m_progress_max_value) {
            m_animation_speed = 0.0f;
        }
        final float anim_time = (current_time - m_anim_start) / 1000.0f;
        // Average rate needed to reach the target in the time since the start: setProgress(30) two
        // seconds after the start gives 15 units per second. Within the first 10 ms the speed is
        // 0.01.
        m_animation_speed = anim_time > 0.01f ? m_real_progress / anim_time : 0.01f;
        // Posted so invalidate and requestLayout run on the UI thread even when this is called
        // from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                requestLayout();
            }
        });
    }
}
