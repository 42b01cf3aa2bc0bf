/*
 * Horizontal color-picking seek bar that hides the stock thumb and draws its own track and thumb:
 * a pre-rendered gradient bitmap with a white rounded-rectangle thumb on top. onMeasure works out
 * the inner size, the vertical centre and the pixels per progress step, then renders the stops
 * from getColors into the bitmap. drawThumb places the thumb from the current progress and paints
 * both. Subclasses change only the gradient stops, by overriding getColors and calling
 * initGradient when those stops change. The getPixel methods sample the rendered bitmap, so they
 * depend on a measure pass having built it.
 */
package com.sydetro.touchretouch.CustomViews.HSV;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.R;

public class SeekBarHue extends AppCompatSeekBar {

    /**
     * These sizes are in dp. init converts each one to pixels for the current display density.
     */
    private static final int HUE_GRADIENT_CORNERS_RADIUS = 14;
    private static final int HUE_GRADIENT_HEIGHT = 16;
    private static final int THUMB_WIDTH = 7;
    private static final int THUMB_HEIGHT = 26;
    private static final int THUMB_CORNERS_RADIUS = 2;
    private static final int THUMB_STROKE_WIDTH = 2;

    private RectF mThumb;
    private Paint mThumbPaint;
    private float mDivision;

    protected int mRadius;
    protected int mGradientHeight;
    protected int mWidth = 1;
    private int mHeight;
    private Bitmap mGradientBitmap;

    private float mThumbHeight;
    private float mThumbWidth;
    private float mThumbCornersRadius;
    private float mThumbStrokeWidth;

    private int mCy;

    public SeekBarHue(Context context) {
        super(context);
        init(context);
    }

    public SeekBarHue(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarHue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HUE_GRADIENT_CORNERS_RADIUS, getResources().getDisplayMetrics());
        mGradientHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HUE_GRADIENT_HEIGHT, getResources().getDisplayMetrics());
        mThumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_WIDTH, context.getResources().getDisplayMetrics());
        mThumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_HEIGHT, context.getResources().getDisplayMetrics());
        mThumbCornersRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_CORNERS_RADIUS, context.getResources().getDisplayMetrics());
        mThumbStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_STROKE_WIDTH, context.getResources().getDisplayMetrics());

        mThumb = new RectF(0, 0, 0, 0);

        // A transparent drawable hides the stock thumb, so only the rounded rectangle drawn in
        // drawThumb is visible.
        setThumb(new ColorDrawable(Color.TRANSPARENT));

        initThumbPaint(context);
    }

    private void initThumbPaint(Context context) {
        mThumbPaint = new Paint();
        mThumbPaint.setColor(getResources().getColor(R.color.white, context.getTheme()));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setStrokeWidth(mThumbStrokeWidth);
        mThumbPaint.setAntiAlias(true);
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // This is the vertical centre of the content box. The gradient and the thumb both use it,
        // so they are centred on the same line.
        mCy = getPaddingTop() + (mHeight >> 1);

        // This is how many pixels the thumb moves per progress unit. The thumb's own width is
        // subtracted so that at max progress its right edge meets the content edge. For example, a
        // 300 px inner width, a 14 px thumb and a max of 100 give 2.86 px per step.
        mDivision = (mWidth - mThumbWidth) / getMax();

        // The gradient bitmap is rebuilt on every measure, so it follows the current inner width.
        initGradient();
    }

    private float getProgressLineLength() {
        return getProgress() * mDivision;
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        // In right-to-left layouts the whole canvas is mirrored around the view centre, so the
        // gradient and the thumb run from right to left.
        if (Device.isInRightToLeftMode(getContext())) {
            canvas.scale( -1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
        drawThumb(canvas);
    }

    protected void drawThumb(Canvas canvas) {
        // This is the thumb's left edge in view coordinates. With the 2.86 px step above and 10 px
        // of left padding, progress 50 gives 153 px.
        float padding = getProgressLineLength() + getPaddingLeft();

        mThumb.left = padding;
        mThumb.top = mCy - mThumbHeight / 2;
        mThumb.right = padding + mThumbWidth;
        mThumb.bottom = mCy + mThumbHeight / 2;

        // The bitmap can still be null before the first measure or while a posted build is
        // pending. In that case only the thumb is drawn.
        if (mGradientBitmap != null) {
            canvas.drawBitmap(mGradientBitmap, getPaddingLeft(),  mCy - (mGradientHeight >> 1), null);
        }

        canvas.drawRoundRect(mThumb, mThumbCornersRadius, mThumbCornersRadius, mThumbPaint);
    }

    protected int[] getColors() {
        // Red sits at both ends so the hue range wraps around: progress 0 and max show the same
        // color.
        return new int[]{0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};
    }

    protected void initGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getColors());
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(mRadius);

        // When the width is zero, the bitmap build is posted to the view's message queue instead
        // of running at once.
        if (mWidth == 0) {
            post(() -> mGradientBitmap = convertToBitmap(gradientDrawable, mWidth, mGradientHeight));
        } else {
            mGradientBitmap = convertToBitmap(gradientDrawable, mWidth, mGradientHeight);
        }
    }

    protected Bitmap convertToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getPixel(float progress) {
        return getPixel(mGradientBitmap, progress);
    }

    public int getPixel(Bitmap bitmap, float progress) {
        // progress is a fraction from 0 to 1 that maps to a column on the bitmap's middle row. For
        // example, a width of 300 and progress 0.5 read column 149. Bitmap.getPixel throws for
        // coordinates outside the bitmap.
        return bitmap.getPixel((int)(progress * (bitmap.getWidth() - 1)), bitmap.getHeight() >> 1);
    }

    public int getPixelColorRGB(float progress) {
        return getPixelColorARGB(progress, false);
    }

    public int getPixelColorARGB(float progress) {
        return getPixelColorARGB(progress, true);
    }

    private int getPixelColorARGB(float progress, boolean includeAlpha) {
        // When includeAlpha is false, the sampled alpha is replaced by 255 so the caller gets an
        // opaque color.
        int c = getPixel(progress);
        int alpha;
        if (includeAlpha) {
            alpha = Color.alpha(c);
        } else {
            alpha = 255;
        }
        int red = Color.red(c);
        int green = Color.green(c);
        int blue = Color.blue(c);

        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
