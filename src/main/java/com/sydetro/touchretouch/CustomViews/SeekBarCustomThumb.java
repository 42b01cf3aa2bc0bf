/*
 * Draws a seek bar whose track and thumb are painted by hand: a white line up to the thumb, a
 * 30%-white line after it, and a rounded thumb outline with three vertical grip lines. init
 * converts every size from dp to pixels and hides the stock thumb, onMeasure records the padded
 * track width and centre line, and onDraw calls drawThumb after the superclass has drawn. The
 * thumb's left edge moves along the track by progress times mDivision, and its rectangle is kept
 * in a field that subclasses read.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sydetro.touchretouch.R;

import java.util.Locale;

public class SeekBarCustomThumb extends AppCompatSeekBar {
    private static final int THUMB_WIDTH = 38;
    private static final int THUMB_HEIGHT = 20;
    private static final int THUMB_CORNERS_RADIUS = 4;
    private static final int THUMB_STROKE_WIDTH = 2;
    private static final int THUMB_INNER_STROKE_WIDTH = 1;
    private static final int PROGRESS_STROKE_WIDTH = 2;
    /**
     * Grip line positions as fractions of the thumb width, measured from its left edge.
     */
    private static final float[] proportions = {0.4f, 0.5f, 0.6f};

    /**
     * Content size inside the padding, set in onMeasure; mWidth is also the track length
     * subclasses map touches onto.
     */
    protected int mHeight;
    protected int mWidth;
    /**
     * Vertical centre of the content area, on which the track lines and the thumb sit.
     */
    private int mCy;
    /**
     * Pixels of thumb travel per progress unit.
     */
    private float mDivision;

    /**
     * Thumb bounds from the last drawThumb call; subclasses read it for hit testing.
     */
    protected RectF mThumb;
    private Paint mThumbPaint;
    private Paint mThumbLinesPaint;
    private float mThumbWidth;
    private float mThumbHeight;
    private float mThumbCornersRadius;
    private float mThumbStrokeWidth;
    private float mThumbInnerStrokeWidth;
    private float mProgressStrokeWidth;

    private Paint mProgressPaint;
    private Paint mProgressBgPaint;

    /**
     * True for a left-to-right default locale; taken from Locale.getDefault() when the view is
     * built, not from the view's own layout direction.
     */
    protected boolean mLayoutDirectionTraditional;

    public SeekBarCustomThumb(Context context) {
        super(context);
        init(context);
    }

    public SeekBarCustomThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarCustomThumb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mLayoutDirectionTraditional = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR);

        mThumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_WIDTH, context.getResources().getDisplayMetrics());
        mThumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_HEIGHT, context.getResources().getDisplayMetrics());
        mThumbCornersRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_CORNERS_RADIUS, context.getResources().getDisplayMetrics());
        mThumbStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_STROKE_WIDTH, context.getResources().getDisplayMetrics());
        mThumbInnerStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_INNER_STROKE_WIDTH, context.getResources().getDisplayMetrics());
        mProgressStrokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROGRESS_STROKE_WIDTH, getResources().getDisplayMetrics());

        mThumb = new RectF(0, 0, 0, 0);
        // A transparent drawable hides the stock thumb so only the one painted in drawThumb shows.
        setThumb(new ColorDrawable(Color.TRANSPARENT));

        // The paints read the stroke widths computed above, so they must be built after them.
        initProgressBGPaint(context);
        initProgressPaint();
        initThumbPaint(context);
        initThumbLinesPaint(context);
    }

    private void initProgressPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressPaint.setColor(Color.WHITE);
    }

    private void initProgressBGPaint(Context context) {
        mProgressBgPaint = new Paint();
        mProgressBgPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressBgPaint.setColor(getResources().getColor(R.color.white_30pct, context.getTheme()));
    }

    private void initThumbPaint(Context context) {
        mThumbPaint = new Paint();
        mThumbPaint.setColor(getResources().getColor(R.color.white, context.getTheme()));
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(mThumbStrokeWidth);
        mThumbPaint.setAntiAlias(true);
    }

    private void initThumbLinesPaint(Context context) {
        mThumbLinesPaint = new Paint();
        mThumbLinesPaint.setColor(getResources().getColor(R.color.white, context.getTheme()));
        mThumbLinesPaint.setStyle(Paint.Style.STROKE);
        mThumbLinesPaint.setStrokeWidth(mThumbInnerStrokeWidth);
        mThumbLinesPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mCy = getPaddingTop() + (mHeight >> 1);
        // The thumb's left edge can travel mWidth minus the thumb width; a 300px track with a 76px
        // thumb (38dp at density 2) and max 100 gives 2.24px per unit.
        mDivision = (mWidth - mThumbWidth) / getMax();
    }

    private float getProgressLineLength() {
        // Recomputed here so a max changed after measuring is reflected at draw time.
        mDivision = (mWidth - mThumbWidth) / getMax();
        return getProgress() * mDivision;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // For right-to-left locales the canvas is mirrored about the view's centre, so the
        // left-to-right drawing below comes out reversed.
        if (!mLayoutDirectionTraditional)
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        drawThumb(canvas);
    }

    protected void drawThumb(Canvas canvas) {
        // Left edge of the thumb in view coordinates; progress 50 with the numbers in onMeasure
        // gives 112px plus the left padding.
        final float progressLength = getProgressLineLength() + getPaddingLeft();

        mThumb.left = progressLength;
        mThumb.top = (float)mCy - mThumbHeight/2;
        mThumb.right = progressLength + mThumbWidth;
        mThumb.bottom = (float)mCy + mThumbHeight/2;

        // The filled part runs from the track start to the thumb's left edge and the unfilled part
        // from its right edge to the track end, so neither line shows through the thumb outline.
        canvas.drawLine(getPaddingLeft(), mCy, progressLength, mCy, mProgressPaint);
        canvas.drawLine(progressLength + mThumbWidth, mCy, getPaddingLeft() + mWidth, mCy, mProgressBgPaint);

        canvas.drawRoundRect(mThumb, mThumbCornersRadius, mThumbCornersRadius, mThumbPaint);

        // Three vertical segments of four values each (x0, y0, x1, y1), the layout
        // Canvas.drawLines expects.
        float[] axes = new float[12];
        for (int i = 0, j = 0; i < 3; i++, j += 4)
        {
            axes[j] = mThumbWidth * proportions[i] + progressLength;
            // Each grip line reaches thumbHeight/4.5 above and below the centre, about 4.4dp each
            // way for the 20dp thumb.
            axes[j+1] = mCy - mThumbHeight/4.5f;
            axes[j+2] = mThumbWidth * proportions[i] + progressLength;
            axes[j+3] = mCy + mThumbHeight/4.5f;
        }
        canvas.drawLines(axes, mThumbLinesPaint);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
