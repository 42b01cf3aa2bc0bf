/*
 * Plays a two-step hint animation. First a green rounded bar, rotated 49 degrees, grows over the
 * line_hint bitmap. Then, on request, the bar fades into the selected bitmap and both bitmaps fade
 * out. playAnimation sets the bar geometry and starts the grow phase. continueAnimation must
 * follow it; it starts phases that onDraw chains through flags, each clearing the previous flag
 * and resetting m_start_time and m_offset_time. While a phase runs, onDraw calls invalidate so
 * frames keep coming, and the listener is called after the last fade.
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

public class MarkLineAnimationView extends View {

    private Paint m_paint;
    private float m_interpolate;
    private RectF m_rect;
    private float from_x,from_y,to_x,to_y;
    private boolean m_show_selection_animation;
    private boolean m_hide_selection_animation;
    private long m_start_time;
    /**
     * Delay in ms added to m_start_time before a phase's timer starts; during it the elapsed time
     * is negative and clamps to 0, so the phase holds its first frame.
     */
    private long m_offset_time;
    /**
     * Set on the first frame of the final fade so the unconditional draw at the top of onDraw
     * stops and the fade branch draws line_hint with the fading paint instead.
     */
    private boolean m_hide_bitmap1;
    private Bitmap m_background1;
    private Bitmap m_background2;
    private Paint m_bitmap_paint;
    private long m_curr_time;
    private boolean m_hide_bitmap_animation;
    private Paint m_bitmap_paint_main;
    /**
     * Per instance; playAnimation and continueAnimation overwrite it.
     */
    private int ANIM_DURATION = 5000;
    /**
     * Starting bar alpha, 114 of 255; the hide phase scales it down to 0.
     */
    private static int COLOR_ALPHA_45_PCT = 114;
    private AnimationEndListener m_listener;

    public MarkLineAnimationView(final Context context) {
        super(context);
        init();
    }

    public MarkLineAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkLineAnimationView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Rotates about the bar's starting corner so the bar grows along a -49 degree line; restore
     * undoes the rotation so later bitmap draws are unrotated. Corner radii are 12 px, not scaled
     * for density.
     */
    private void drawRoundRect(float from_x, float from_y, float to_x, float to_y, Canvas c) {
        c.save();
        c.rotate(-49, from_x, from_y);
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
        m_bitmap_paint_main = new Paint();
        m_background1 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint);
        m_background2 = BitmapFactory.decodeResource(getResources(), R.drawable.line_hint_selected);
        m_rect = new RectF();
        m_offset_time = 0;
    }

    public void playAnimation(int duration) {
        // The bar spans 11 to 70 dp horizontally and sits 2 to 13 dp above the bottom; it reads
        // getHeight, so call this after layout or the bar is placed against a height of 0.
        from_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
        from_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        to_x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        to_y = getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        m_show_selection_animation = true;
        m_hide_selection_animation = false;
        m_hide_bitmap_animation = false;
        m_hide_bitmap1 = false;
        // Reset because the fades leave both bitmap paints and the bar paint near alpha 0.
        m_bitmap_paint.setAlpha(255);
        m_bitmap_paint_main.setAlpha(255);
        m_paint.setAlpha(COLOR_ALPHA_45_PCT);
        ANIM_DURATION = duration;
        m_offset_time = 0;
        m_start_time = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Adds a small sine wobble: 0.25 maps to 0.3, 0.5 to 0.5, 0.75 to 0.7. Its slope stays at
     * least 1 - 0.1π, so outputs rise steadily from 0 to 1 and stay in that range.
     */
    public float accelerateInterpolator(float input) {
        return input + 0.05f * (float) Math.sin(2f * Math.PI * input);
    }

    public float decelerateInterpolator(float input) {
        return (float) (1.0 - Math.pow(1.f - 2.f * (input), 3)) / 2f;
    }

    /**
     * Every remaining phase lasts 200 ms; onDraw sets m_offset_time to 100, so the bar fade begins
     * 100 ms after this call.
     */
    public void continueAnimation(AnimationEndListener listener) {
        m_listener = listener;
        m_start_time = SystemClock.uptimeMillis();
        m_hide_selection_animation = true;
        ANIM_DURATION = 200;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!m_hide_bitmap1) {
            canvas.drawBitmap(m_background1, 0, 0, m_bitmap_paint_main);
        }

        m_curr_time = SystemClock.uptimeMillis();

        if (m_show_selection_animation) {
            // Under ANIM_DURATION the bar grows; after it the full bar is drawn and invalidate
            // keeps redrawing it until continueAnimation.
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                m_interpolate = Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                // With duration 1000 and 500 ms elapsed, the fraction is 0.5, the wobble leaves
                // 0.5, and the right edge sits halfway from 11 to 70 dp.
                drawRoundRect(from_x, from_y, from_x + m_interpolate * (to_x - from_x), to_y, canvas);
                invalidate();
            } else {
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                invalidate();
            }
        }

        if (m_hide_selection_animation) {
            // Clearing the show flag stops the grow branch from drawing the bar at full alpha over
            // the fade.
            m_show_selection_animation = false;
            m_offset_time = 100;
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                m_interpolate = Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                // Over 200 ms the bar alpha goes from 114 to 0 while line_hint_selected goes from
                // 0 to 255; during the 100 ms delay the fraction is 0, so the bar stays full and
                // the bitmap invisible.
                m_paint.setAlpha((int) (COLOR_ALPHA_45_PCT * (1 - m_interpolate)));
                drawRoundRect(from_x, from_y, to_x, to_y, canvas);
                m_bitmap_paint.setAlpha((int) (255 * m_interpolate));
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                // Restarting the clock hands over to the bitmap fade in this same frame, with a
                // 300 ms hold before it starts.
                m_start_time = SystemClock.uptimeMillis();
                m_hide_bitmap_animation = true;
                m_offset_time = 300;
                invalidate();
            }
        }

        if (m_hide_bitmap_animation) {
            m_hide_selection_animation = false;
            if (m_curr_time - (m_start_time + m_offset_time) < ANIM_DURATION) {
                m_interpolate = (float) ((m_curr_time - (m_start_time + m_offset_time))) / ANIM_DURATION;
                // Inverted so the fraction runs from 1 to 0; during the 300 ms hold it stays 1 and
                // both bitmaps draw fully opaque.
                m_interpolate = 1 - Math.max(Math.min(m_interpolate, 1), 0);
                m_interpolate = accelerateInterpolator(m_interpolate);
                m_bitmap_paint.setAlpha((int) (255 * m_interpolate));
                m_bitmap_paint_main.setAlpha((int) (255 * m_interpolate));
                // On the first frame line_hint was already drawn at the top of onDraw, so it is
                // skipped here; later frames draw it only here, with the fading paint.
                if (!m_hide_bitmap1) {
                    m_hide_bitmap1 = true;
                }else {
                    canvas.drawBitmap(m_background1, 0, 0, m_bitmap_paint_main);
                }
                canvas.drawBitmap(m_background2, 0, 0, m_bitmap_paint);
                invalidate();
            } else {
                m_hide_bitmap_animation = false;
                // Called once, when the fade ends; it relies on the listener passed to
                // continueAnimation.
                m_listener.complete();
            }
        }

        super.onDraw(canvas);
    }
}
