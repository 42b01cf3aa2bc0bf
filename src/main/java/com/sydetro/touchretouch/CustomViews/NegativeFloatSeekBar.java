/*
 * Seek bar whose integer progress, from 0 to getMax(), maps linearly onto a float range that is -1
 * to 1 unless XML attributes or setMin/setMax change it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sydetro.touchretouch.R;

public class NegativeFloatSeekBar extends SeekBarDoubleTap {
    private float mMax = 1.0f;
    private float mMin = -1.0f;


    public NegativeFloatSeekBar(Context context) {
        super(context);
    }

    public NegativeFloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(attrs);
    }

    public NegativeFloatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttrs(attrs);
    }

    public float getValue() {
        // With getMax() at 100 and a range of -1 to 1, progress 25 gives 25/100*2-1 = -0.5.
        return (float)getProgress() / getMax() * (mMax - mMin) + mMin;
    }

    public void setValue(float value) {
        // Inverse of getValue: 0.5 gives (1.5/2)*100 = 75, and the int cast drops any fraction.
        setProgress((int) ((value - mMin) / (mMax - mMin) * getMax()));
    }

    /**
     * Changing the range leaves the progress where it is, so getValue reports a different value
     * afterwards.
     */
    public void setMin(float min) {
        mMin = min;
    }

    public void setMax(float max) {
        mMax = max;
    }

    private void applyAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NegativeFloatSeekBar);

        // Attributes are read by position in the styleable: index 0 is the maximum and index 1 the
        // minimum.
        mMax = a.getFloat(0, 1.0f);
        mMin = a.getFloat(1, -1.0f);

        a.recycle();
    }

}
