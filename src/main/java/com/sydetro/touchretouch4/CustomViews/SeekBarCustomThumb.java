/*
 * Draws a seek bar whose platform thumb is hidden and replaced by two concentric circles drawn by
 * hand at the current progress: a white outer circle and a green inner one. onMeasure computes the
 * inner size, the centre and the pixels per progress step, which drawThumb then uses, so measuring
 * must come before drawing. In right-to-left mode, onDraw mirrors the drawing and onTouchEvent
 * mirrors the touch x coordinates about the view's centre, so the bar still follows the finger.
 * increaseThumbSize and decreaseThumbSize switch both radii between an enlarged size and the
 * normal one.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

public class SeekBarCustomThumb extends SeekBar
{
    private int m_cx;
    private int m_cy;

    private int PROGRESS_STROKE_WIDTH;

    /**
     * Thumb radii in dp; init and decreaseThumbSize convert them to pixels as they are, and
     * increaseThumbSize adds 2 dp to each before converting.
     */
    private int THUMB_SIZE = 9;
    private int THUMB_ICON_SIZE = 7;

    private int m_width;
    private int m_height;

    /**
     * Pixels per progress step, set in onMeasure as the inner width divided by getMax().
     */
    private float m_division;
    private float m_thumb_radius;
    private float m_smaller_thumb_radius;

    private float m_progress_offset;
    private Paint m_progress_paint;
    private Paint m_thumb_paint;
    private Paint m_smaller_thumb_paint;

    public SeekBarCustomThumb( Context context )
    {
        super(context);
        init(context);
    }

    public SeekBarCustomThumb( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init(context);
    }

    public SeekBarCustomThumb( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Thumb x offset from the left padding; for example, an inner width of 200 px, a max of 100
     * and a progress of 30 give 30 * 2.0 = 60 px.
     */
    private float getProgressLineLength()
    {
        return this.getProgress()*m_division;
    }


    private void init( Context context )
    {
        PROGRESS_STROKE_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());;

        m_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE, context.getResources().getDisplayMetrics());
        m_smaller_thumb_radius =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_ICON_SIZE, context.getResources().getDisplayMetrics());

        // A ColorDrawable with color 0 is fully transparent, so the platform thumb disappears and
        // only the circles from drawThumb show.
        setThumb(new ColorDrawable(0));

        initProgressPaint(context);
        initThumbPaint(context);
    }

    private void initProgressPaint( Context context )
    {
        Paint paint = new Paint();
        paint.setStrokeWidth( PROGRESS_STROKE_WIDTH );
        paint.setColor( Color.BLACK );

        m_progress_paint = paint;

        paint = new Paint();
        paint.setStrokeWidth( PROGRESS_STROKE_WIDTH );
    }

    private void initThumbPaint( Context context )
    {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setAntiAlias(true);

        m_thumb_paint = paint;

        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.caribbean_green));
        paint.setAntiAlias(true);

        m_smaller_thumb_paint = paint;
    }

    public void decreaseThumbSize()
    {
        m_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE, this.getContext().getResources().getDisplayMetrics());
        m_smaller_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_ICON_SIZE, this.getContext().getResources().getDisplayMetrics());
    }


    protected void drawProgressLine( Canvas canvas )
    {

        canvas.drawLine(m_cx, m_cy + m_progress_offset + this.getPaddingTop(), this.getProgress() + this.getPaddingLeft(), m_cy + m_progress_offset + this.getPaddingTop(), m_progress_paint);
    }



    protected void drawThumb( Canvas canvas )
    {
        // The outer circle is drawn first and the inner one over it, which leaves a white ring
        // around a green centre; m_cy already includes the top padding.
        canvas.drawCircle( getProgressLineLength() + this.getPaddingLeft(), m_cy + m_progress_offset, m_thumb_radius, m_thumb_paint );
        canvas.drawCircle( getProgressLineLength() + this.getPaddingLeft(), m_cy + m_progress_offset, m_smaller_thumb_radius, m_smaller_thumb_paint );
    }

    public void increaseThumbSize()
    {
        m_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE + 2, this.getContext().getResources().getDisplayMetrics());
        m_smaller_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_ICON_SIZE + 2, this.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean isInEditMode()
    {
        return true;
    }

    @Override
    protected synchronized void onDraw( Canvas canvas )
    {
        // Scaling x by -1 about the centre before any drawing flips the platform track and the
        // hand-drawn thumb together.
        if ( Device.isInRightToLeftMode( getContext() ) )
        {
            canvas.scale( -1, 1, getWidth() / 2f, getHeight() / 2f );
        }

        super.onDraw(canvas);
        drawThumb(canvas);
    }

    @Override
    protected synchronized void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        // The inner size excludes padding; a measured width of 240 with 20 px padding on each side
        // gives m_width 200 and m_cx 20 + 100 = 120.
        m_width = this.getMeasuredWidth()-this.getPaddingLeft() - this.getPaddingRight();
        m_height = this.getMeasuredHeight()-this.getPaddingTop() - this.getPaddingBottom();

        m_cx = m_width/2 + this.getPaddingLeft();
        m_cy = m_height/2 + this.getPaddingTop();

        // This is float division, so a max of 0 gives infinity or NaN instead of throwing.
        m_division = m_width/(float)this.getMax();

    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if ( Device.isInRightToLeftMode( getContext() ) )
        {
            // Replacing x with getWidth() - x matches the canvas mirroring in onDraw, so SeekBar's
            // own touch handling computes progress as if the layout were left-to-right.
            event.setLocation(getWidth() - event.getX(), event.getY());
        }

        return super.onTouchEvent( event );
    }
}
