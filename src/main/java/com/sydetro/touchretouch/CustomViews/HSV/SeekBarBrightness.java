/*
 * Brightness seek bar that reuses the hue bar's measuring, drawing and thumb, but paints its track
 * as a two-stop gradient from opaque black to the current color at the chosen alpha. Callers push
 * the color and the alpha in through the two setters, and each setter rebuilds the gradient.
 */
package com.sydetro.touchretouch.CustomViews.HSV;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class SeekBarBrightness extends SeekBarHue {

    private int mColor = 0xffffff;
    private int mAlpha = 0xff;

    public SeekBarBrightness(Context context) {
        super(context);
    }

    public SeekBarBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarBrightness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getColors() {
        return new int[] {
                0xff000000,
                Color.argb(mAlpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor))
        };
    }

    public void setColor(int color) {
        this.mColor = color;
        // The bitmap is rebuilt right away. requestLayout then runs onMeasure again, which
        // rebuilds it once more at the measured width.
        initGradient();
        requestLayout();
    }

    public void setColorAlpha(int alpha) {
        this.mAlpha = alpha;
        initGradient();
        requestLayout();
    }
}
