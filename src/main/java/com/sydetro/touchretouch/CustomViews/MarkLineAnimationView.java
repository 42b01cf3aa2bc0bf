/*
 * Plays a hint on a base image in three timed stages: a translucent, tilted, rounded bar grows
 * along the image, then fades while m_background2 fades in, and then both images fade out before
 * the listener's complete is called. playAnimation sets the bar's ends and starts the growth
 * stage, and continueAnimation starts the stages after it. onDraw alone drives the sequence. Flags
 * pick the stage, and each stage measures time from m_start_time plus a delay held in
 * m_offset_time. An unfinished stage calls invalidate to get the next frame, while a finished
 * stage restarts the clock and sets the next flag, so the next stage runs in the same onDraw call.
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

public class MarkLineAnimationView extends View {

    private Bitmap m_background1;
    private Bitmap m_background2;

    private Paint  m_paint;
    private Paint  m_bitmap_paint;
    private Paint  m_bitmap_paint_main;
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
     * Set on the first frame of the last stage; from then on the base image is drawn by that stage
     * with the fading paint instead of at the top of onDraw.
     */
    private boolean    m_hide_bitmap1;

    private AnimationEndListener   m_listener;

    private static int COLOR_ALPHA_45_PCT = 114;
    /**
     * Per instance; playAnimation and continueAnimation each overwrite it.
     */
    private int ANIM_DURATION = 5000;

    public MarkLineAnimationView(Context context) {
        super(context);
        init();
    }

    public MarkLineAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkLineAnimationView(Context context, AttributeSet attrs, int defStyle) {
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
        m_bitmap_paint_main = new Paint();

        m_background1 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint);
        m_background2 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint_selected);

        m_rect = new RectF();
        m_offset_time = 0l;
    }

    @Override protected void onDraw(Canvas canvas) {
        if(!m_hide_bitmap1) {
            canvas.drawBitmap(m_background1, 0, 0, m_bitmap_paint_main);
        }
        m_curr_time = SystemClock.uptimeMillis();

        // Growth stage: the bar's right edge moves from from_x to to_x. With a 1000 ms duration,
        // at 250 ms the fraction 0.25 eases to 0.30, so the edge is 30% of the way.
        if(m_show_selection_animation) {
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);

                m_interpolate = accelerateInterpolator(m_interpolate);
                    
                drawRoundRect(from_x, from_y, from_x + m_interpolate * (to_x - from_x), to_y, canvas);
                invalidate();
            } else {
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                invalidate();
            }
        }

		// Fade stage: the offset of 100 holds the start for 100 ms, because a negative elapsed
		// time clamps to 0. Over the next 200 ms the bar's alpha falls from 114 to 0 while
		// m_background2 rises from 0 to 255.
		if(m_hide_selection_animation) {
            m_show_selection_animation = false;
            m_offset_time = 100;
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
                m_hide_bitmap_animation = true;
                m_offset_time = 300l;
                invalidate();
            }
        }
        // Needs m_listener from continueAnimation. When the fade ends there is no invalidate, so
        // redraws stop, and the flag is cleared so complete runs only once.
        if(m_hide_bitmap_animation) {
            m_hide_selection_animation = false;
            if(m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float)(m_curr_time - (m_start_time + m_offset_time)) / (float)ANIM_DURATION;
                m_interpolate = Math.min(m_interpolate, 1f);
                m_interpolate = Math.max(m_interpolate, 0f);
                // Reversed so that alpha falls: 30 ms into the 200 ms fade, 1 - 0.15 = 0.85 eases
                // to about 0.81, giving alpha 206.
                m_interpolate = 1f - m_interpolate;

                m_interpolate = accelerateInterpolator(m_interpolate);
                    
                m_bitmap_paint.setAlpha((int)(m_interpolate * 255));
                m_bitmap_paint_main.setAlpha((int)(m_interpolate * 255));
                // On this stage's first frame the base image was already drawn at full alpha at
                // the top of onDraw, so it is only flagged here; later frames draw it here with
                // the faded paint.
                if(!m_hide_bitmap1) {
                    m_hide_bitmap1 = true;
                } else {
                    canvas.drawBitmap(m_background1, 0, 0, m_bitmap_paint_main);
                }
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                m_hide_bitmap_animation = false;
                m_listener.complete();
            }
        }
        super.onDraw(canvas);
	}

    //adjust the interpolator
	public float accelerateInterpolator(float input) {
	    float factor = 1.f / 20.f;
	    return input + (float)Math.sin(input * Math.PI * 2) * factor;
	}
    
    //adjust the interpolator
	public float decelerateInterpolator(float x) {
	    return (float) (1.0f - Math.pow(1.0f - 2.0f * x, 3)) / 2;
	}

	/**
	 * Draws the bar turned 49 degrees counter-clockwise about its own top-left corner; save and
	 * restore keep the rotation off later drawing. The corner radii are 12 raw pixels, not dp.
	 */
	private void drawRoundRect(float left, float top, float right, float bottom, Canvas canvas) {
		canvas.save();
		canvas.rotate(-49.f, left, top);
		m_rect.left = left;
		m_rect.top = top;
		m_rect.right = right;
		m_rect.bottom = bottom;
		float pixels = 12;
		canvas.drawRoundRect(m_rect, pixels, pixels, m_paint);
		canvas.restore();
	}

    /**
     * Restarts the sequence from the growth stage over time ms and clears every later stage. The
     * bar's ends come from getHeight(), so the view must already be laid out: at density 2 and a
     * height of 200 px, the bar runs from (22, 174) to (140, 196) before rotation.
     */
    public void playAnimation(int time) {
        from_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
        from_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        to_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        to_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        m_show_selection_animation = true;
        m_hide_selection_animation = false;
        m_hide_bitmap_animation    = false;
        m_hide_bitmap1 = false;
        // The last stage fades this paint to 0, so it is restored here.
        m_bitmap_paint_main.setAlpha(255);

        m_paint.setAlpha(COLOR_ALPHA_45_PCT);

        ANIM_DURATION = time; // selection animation duration
        m_offset_time = 0l;
        m_start_time = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Starts the fade stage and ends growth if it is still running; the 200 ms duration also times
     * the last stage.
     */
    public void continueAnimation(AnimationEndListener listener) {
        m_listener = listener;
        m_start_time = SystemClock.uptimeMillis();
        m_hide_selection_animation = true;
        ANIM_DURATION = 200; // hide animation duration
        invalidate();
    }
}
