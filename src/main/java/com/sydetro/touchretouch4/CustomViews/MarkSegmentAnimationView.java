/*
 * Plays a hint animation that marks a line segment. A green rounded bar, rotated about a fixed
 * point, grows over line_hint. On request it fades into the line_segment bitmap, which fades to
 * reveal line_hint_partial with a shadow, and line_hint_partial finally fades out. playAnimation
 * sets the geometry and starts the grow phase, and continueAnimation, called after it, runs the
 * rest. onDraw chains the phases through flags; each phase clears the previous flag, resets
 * m_start_time, sets a new hold delay in m_offset_time and calls invalidate to keep frames coming.
 * The listener is called once, at the start of the last fade.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.touchretouch4.R;

public class MarkSegmentAnimationView extends View {

    private Paint m_paint;
    private float m_interpolate;
    private RectF m_rect;
    private float from_x,from_y,to_x,to_y;
    private boolean m_show_selection_animation;
    private boolean m_hide_selection_animation;
    private long m_start_time;
    private long m_offset_time;
    private boolean m_hide_bitmap1;
    private Bitmap m_background1;
    private Bitmap m_background2;
    private Bitmap m_background3;
    private Paint m_bitmap_paint;
    private long m_curr_time;
    private boolean m_hide_bitmap_animation;
    private Paint m_partial_bitmap_paint;
    private Paint m_shadow_paint;
    private Bitmap m_line_shadow;
    /**
     * Makes the listener fire only once per playAnimation, which clears it.
     */
    private boolean m_lock_listener;
    private boolean m_hide_selection_bitmap_animation;
    /**
     * Static, so a playAnimation or continueAnimation call on any instance sets the duration that
     * every instance reads.
     */
    private static int ANIM_DURATION = 5000;
    /**
     * Starting bar alpha, 114 of 255.
     */
    private static int COLOR_ALPHA_45_PCT = 114;
    private AnimationEndListener m_listener;

    public MarkSegmentAnimationView(final Context context) {
        super(context);
        init();
    }

    public MarkSegmentAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkSegmentAnimationView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The pivot is fixed at (-26.5 dp, 13 dp) from the view's top-left, not at the bar's corner,
     * so where the rotated bar lands depends on both the pivot and the from/to values; restore
     * keeps later bitmap draws unrotated.
     */
    private void drawRoundRect(float from_x, float from_y, float to_x, float to_y, Canvas c) {
        c.save();
        c.rotate(-49, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -26.5f, getResources().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        m_rect.left = from_x;
        m_rect.top = from_y;
        m_rect.right = to_x;
        m_rect.bottom = to_y;
        c.drawRoundRect(m_rect,12,12,m_paint);
        c.restore();
    }

    private void init() {
        m_paint = new Paint();
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        m_paint.setColor(getResources().getColor(R.color.caribbean_green_45pct));

        m_bitmap_paint = new Paint();
        m_shadow_paint = new Paint();
        m_partial_bitmap_paint = new Paint();
        m_background1 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint);
        m_background2 = BitmapFactory.decodeResource(getResources(), R.drawable.line_segment);
        m_background3 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint_partial);
        m_line_shadow = BitmapFactory.decodeResource(getResources(), R.drawable.line_segment_shadow);
        m_rect = new RectF();
        m_offset_time = 0;
        m_lock_listener = false;
    }

    public void playAnimation(int duration) {
        // Before rotation the bar spans -37 to 26 dp horizontally and 2 to 13 dp above the bottom;
        // it reads getHeight, so call this after layout.
        from_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -37, getResources().getDisplayMetrics());
        from_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        to_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        to_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        m_show_selection_animation = true;
        m_hide_selection_animation = false;
        m_hide_selection_bitmap_animation = false;
        m_hide_bitmap_animation = false;
        m_hide_bitmap1 = false;
        m_paint.setAlpha(COLOR_ALPHA_45_PCT);
        ANIM_DURATION = duration;
        m_offset_time = 0;
        m_lock_listener = false;
        m_start_time = SystemClock.uptimeMillis();
        invalidate();
    }

    public float accelerateInterpolator(float input) {
        return input + 0.05f * (float) Math.sin(2f * Math.PI * input);
    }

    public void continueAnimation(AnimationEndListener listener) {
        m_listener = listener;
        m_start_time = SystemClock.uptimeMillis();
        m_hide_selection_animation = true;
        // The hide phase and both later phases all use this 200 ms duration; onDraw adds the
        // delays.
        ANIM_DURATION = 200;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!m_hide_bitmap1) {
            // Drawn with a null paint, so it stays opaque until m_hide_bitmap1 is set.
            canvas.drawBitmap(m_background1, 0, 0, null);
        }

        m_curr_time = SystemClock.uptimeMillis();

        if (m_show_selection_animation) {
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                m_interpolate = Math.max(Math.min(m_interpolate, 1), 0);
                // Growth is linear here, unlike the fades, which use accelerateInterpolator: with
                // 1000 ms duration and 250 ms elapsed, the right edge is a quarter of the way from
                // -37 to 26 dp.
                drawRoundRect(from_x, from_y, from_x + (to_x - from_x) * m_interpolate, to_y, canvas);
                invalidate();
            } else {
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                // The full bar is held and redrawn until continueAnimation.
                invalidate();
            }
        }

        if (m_hide_selection_animation) {
            // During the 100 ms delay the fraction is 0, so the bar stays at alpha 114 and
            // line_segment is invisible; over the next 200 ms they cross-fade.
            m_offset_time = 100;
            m_show_selection_animation = false;
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                m_interpolate = Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                m_paint.setAlpha((int) (COLOR_ALPHA_45_PCT * (1 - m_interpolate)));
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                m_bitmap_paint.setAlpha((int) (255 * m_interpolate));
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                m_start_time = SystemClock.uptimeMillis();
                // Hands over to the line_segment fade with a 200 ms hold; that block runs in this
                // same frame.
                m_hide_selection_bitmap_animation = true;
                m_offset_time = 200;
                invalidate();
            }
        }

        if (m_hide_selection_bitmap_animation) {
            m_hide_selection_animation = false;
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                // Inverted so the fraction runs from 1 to 0; it stays 1 during the hold.
                m_interpolate = 1 - Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                m_bitmap_paint.setAlpha((int) (255 * m_interpolate));
                m_shadow_paint.setAlpha((int) (255 * m_interpolate));
                // The first frame only stops the top-of-onDraw line_hint draw, which already
                // happened this frame; later frames draw the fading shadow and an opaque
                // line_hint_partial beneath the fading line_segment.
                if (!m_hide_bitmap1) {
                    m_hide_bitmap1 = true;
                }else {
                    canvas.drawBitmap(m_line_shadow, 0, 0, m_shadow_paint);
                    canvas.drawBitmap(m_background3, 0, 0, null);
                }
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                // Hands over to the final fade with a 400 ms hold; line_segment and the shadow are
                // not drawn from here on.
                m_start_time = SystemClock.uptimeMillis();
                m_hide_bitmap_animation = true;
                m_offset_time = 400;
                invalidate();
            }
        }

        if (m_hide_bitmap_animation) {
            m_hide_selection_bitmap_animation = false;
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                // During the 400 ms hold line_hint_partial stays fully opaque; the listener fires
                // on the first frame at or past the end of the hold, and the lock stops repeats.
                if (!m_lock_listener) {
                    if (m_curr_time >= (m_start_time + m_offset_time)) {
                        m_listener.complete();
                        m_lock_listener = true;
                    }
                }
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                m_interpolate = 1 - Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                m_partial_bitmap_paint.setAlpha((int) (255 * m_interpolate));
                // Fades line_hint_partial from 255 to 0. After this, no branch draws or calls
                // invalidate and m_hide_bitmap_animation stays set, so later redraws leave the
                // view empty until playAnimation.
                canvas.drawBitmap(m_background3, 0, 0, m_partial_bitmap_paint);
                invalidate();
            }
        }

        super.onDraw(canvas);
    }
}
