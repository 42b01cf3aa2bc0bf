/*
 * Saturation seek bar built on the hue bar. Its track runs from white to the current color, with
 * both stops at the chosen alpha. It also keeps a second, always-opaque copy of the same gradient,
 * which getPixelColorRGB samples so the reported color does not depend on the alpha setting.
 */
package com.sydetro.touchretouch.CustomViews.HSV;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class SeekBarSaturation extends SeekBarHue {

    private int mColor = 0xffffff;
    private int mAlpha = 0xff;

    /**
     * Only setColor builds this bitmap, through initAlphaStaticGradient, so it is null until
     * setColor has run. setColorAlpha leaves it untouched because its stops ignore mAlpha.
     */
    private Bitmap mAlphaStaticGradientBitmap;

    public SeekBarSaturation(Context context) {
        super(context);
    }

    public SeekBarSaturation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarSaturation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getColors() {
        return new int[] {
                Color.argb(mAlpha, 255, 255, 255),
                Color.argb(mAlpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor))
        };
    }

    protected int[] getRGBColors() {
        return new int[] {
                Color.argb(255, 255, 255, 255),
                Color.argb(255, Color.red(mColor), Color.green(mColor), Color.blue(mColor))
        };
    }

    public void setColor(int color) {
        this.mColor = color;
        initGradient();
        initAlphaStaticGradient();
        requestLayout();
    }

    public void setColorAlpha(int alpha) {
        this.mAlpha = alpha;
        initGradient();
        requestLayout();
    }

    protected void initAlphaStaticGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getRGBColors());
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(mRadius);
        if (mWidth == 0) {
            post(() -> mAlphaStaticGradientBitmap = convertToBitmap(gradientDrawable, mWidth, mGradientHeight));
        } else {
            mAlphaStaticGradientBitmap = convertToBitmap(gradientDrawable, mWidth, mGradientHeight);
        }
    }

    @Override
    public int getPixelColorRGB(float progress) {
        // This reads the opaque copy rather than the visible gradient, so a low mAlpha does not
        // change the returned RGB. The result is then forced to full alpha.
        int c = getPixel(mAlphaStaticGradientBitmap, progress);
        int alpha = 255;
        int red = Color.red(c);
        int green = Color.green(c);
        int blue = Color.blue(c);

        return Color.argb(alpha, red, green, blue);
    }
}
