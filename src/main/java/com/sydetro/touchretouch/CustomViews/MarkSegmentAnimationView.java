/*
 * Plays a four-stage hint over a base image. First a translucent, tilted, rounded bar grows, then
 * it fades while m_background2 fades in. Next m_background2 and m_line_shadow fade out over
 * m_background3, and finally m_background3 fades out, with the listener's complete called as that
 * last fade begins. playAnimation sets the bar's ends and starts the growth stage, and
 * continueAnimation supplies the listener and starts the stages after it. onDraw drives every
 * stage from flags and a clock at m_start_time plus a delay in m_offset_time. An unfinished stage
 * calls invalidate, while a finished one restarts the clock and sets the next flag, so the next
 * stage runs in the same call.
 */
package com.sydetro.touchretouch.CustomViews;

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
import com.sydetro.touchretouch.R;

public class MarkSegmentAnimationView extends View {

    private Bitmap m_background1;
    private Bitmap m_background2;
    private Bitmap m_background3;
    private Bitmap m_line_shadow;

    private Paint  m_paint;
    private Paint  m_bitmap_paint;
    private Paint  m_shadow_paint;
    private Paint  m_partial_bitmap_paint;
    private RectF  m_rect;

    private long   m_start_time;
    private long   m_offset_time;
    private long   m_curr_time;

    private float  from_x, from_y;
    private float  to_x, to_y;

    private float  m_interpolate;

    private boolean    m_show_selection_animation;
    private boolean    m_hide_selection_animation;
    private boolean    m_hide_bitmap_animation;
    /**
     * Set on the first frame of the third stage; after that the base image is no longer drawn at
     * the top of onDraw.
     */
    private boolean    m_hide_bitmap1;
    private boolean    m_hide_selection_bitmap_animation;
    /**
     * Makes complete run only once; it is set right after the call and cleared only by init and
     * playAnimation.
     */
    private boolean    m_lock_listener;

    private AnimationEndListener   m_listener;

    private static int COLOR_ALPHA_45_PCT = 114;
    /**
     * Static, so one value is shared by every instance: a playAnimation or continueAnimation call
     * on any one view changes the timing of all of them.
     */
    private static int ANIM_DURATION = 5000;

    public MarkSegmentAnimationView(Context context) {
        super(context);
        init();
    }

    public MarkSegmentAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkSegmentAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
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

        m_offset_time = 0l;
        m_lock_listener = false;
    }

    @Override protected void onDraw(Canvas canvas) {
        if(!m_hide_bitmap1) {
            canvas.drawBitmap(m_background1, 0, 0, null);
        }
        m_curr_time = SystemClock.uptimeMillis();

        // Growth is linear here, unlike the later stages: halfway through the duration, the right
        // edge is halfway from from_x to to_x.
        if(m_show_selection_animation) {
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);
                    
                drawRoundRect(from_x, from_y, from_x + m_interpolate * (to_x - from_x), to_y, canvas);
                invalidate();
            } else {
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                invalidate();
            }
        }

		// Fade stage: the offset of 100 holds the start for 100 ms, because a negative elapsed
		// time clamps to 0. Over the next 200 ms the bar's alpha falls from 114 to 0 while
		// m_background2 rises to 255.
		if(m_hide_selection_animation) {
            m_offset_time = 100;
            m_show_selection_animation = false;
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);

                m_interpolate = accelerateInterpolator(m_interpolate);

                m_paint.setAlpha((int)(COLOR_ALPHA_45_PCT * (1.f - m_interpolate)));
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                m_bitmap_paint.setAlpha((int)(m_interpolate * 255));
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                m_start_time = SystemClock.uptimeMillis();
                m_hide_selection_bitmap_animation = true;
                m_offset_time = 200l;
                invalidate();
            }
        }
        // Reversed fade of m_background2 and the shadow: 50 ms into 200 ms, 1 - 0.25 = 0.75 eases
        // to 0.70, giving alpha 178.
        if(m_hide_selection_bitmap_animation) {
            m_hide_selection_animation = false;
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);
                m_interpolate = 1f - m_interpolate;

                m_interpolate = accelerateInterpolator(m_interpolate);
                    
                m_bitmap_paint.setAlpha((int)(m_interpolate * 255));
                m_shadow_paint.setAlpha((int)(m_interpolate * 255));
                // The first frame only flags the base image, which was already drawn at full alpha
                // above. Later frames draw the fading shadow and an opaque m_background3 beneath
                // m_background2.
                if(!m_hide_bitmap1) {
                    m_hide_bitmap1 = true;
                } else {
                    canvas.drawBitmap(m_line_shadow, 0, 0, m_shadow_paint);
                    canvas.drawBitmap(m_background3, 0, 0, null);
                }
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                m_start_time = SystemClock.uptimeMillis();
                m_hide_bitmap_animation = true;
                m_offset_time = 400l;
                invalidate();
            }
        }
        // Last stage: during the 400 ms delay m_background3 stays opaque and complete is not
        // called. The first frame at or past the delay calls complete once, and m_background3 then
        // fades out over 200 ms.
        if(m_hide_bitmap_animation) {
            m_hide_selection_bitmap_animation = false;
            // When the time is up there is no else branch, so no invalidate is called and redraws
            // stop. With the base image hidden, any later draw shows nothing until playAnimation
            // runs again.
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                if(!m_lock_listener) {
                    if(m_curr_time >= m_start_time + m_offset_time) {
                        m_listener.complete();
                        m_lock_listener = true;
                    }
                }
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);
                m_interpolate = 1f - m_interpolate;

                m_interpolate = accelerateInterpolator(m_interpolate);
                    
                m_partial_bitmap_paint.setAlpha((int)(m_interpolate * 255));
                canvas.drawBitmap(m_background3, 0, 0, m_partial_bitmap_paint);
                invalidate();
            }
        }
        super.onDraw(canvas);
	}

    //adjust the interpolator
	public float accelerateInterpolator(float input) {
	    float factor = 1.f / 20.f;
	    return input + (float)Math.sin(input * Math.PI * 2) * factor;
	}

	/**
	 * Turns the bar 49 degrees counter-clockwise about a fixed point at (-26.5 dp, 13 dp), left of
	 * the view, rather than about the bar's own corner; save and restore keep the rotation off
	 * later drawing. The radii are 12 raw pixels.
	 */
	private void drawRoundRect(float left, float top, float right, float bottom, Canvas canvas) {
		canvas.save();
		canvas.rotate(-49.f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -26.5f, getResources().getDisplayMetrics()),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
		m_rect.left = left;
		m_rect.top = top;
		m_rect.right = right;
		m_rect.bottom = bottom;
		float pixels = 12;
		canvas.drawRoundRect(m_rect, pixels, pixels, m_paint);
		canvas.restore();
	}

    /**
     * Restarts the sequence from the growth stage over time ms and clears the later stages and the
     * listener lock. Because from_x is negative, the bar begins left of the view: at density 2 and
     * a height of 200 px it runs from (-74, 174) to (52, 196) before rotation. getHeight() needs
     * the view to be laid out first.
     */
    public void playAnimation(int time) {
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

        ANIM_DURATION = time; // selection animation duration
        m_offset_time = 0l;
        m_lock_listener = false;
        m_start_time = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Starts the fade stage and ends growth if it is still running; the 200 ms duration also times
     * both later stages.
     */
    public void continueAnimation(AnimationEndListener listener) {
        m_listener = listener;
        m_start_time = SystemClock.uptimeMillis();
        m_hide_selection_animation = true;
        ANIM_DURATION = 200; // hide animation duration
        invalidate();
    }
}
