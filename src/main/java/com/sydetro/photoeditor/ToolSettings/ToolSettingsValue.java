/*
 * Parcels the four floats of a tool setting: writeToParcel writes min, max, default and current,
 * and CREATOR rebuilds an instance through the Parcel constructor, which reads them back in that
 * same order.
 */
package com.sydetro.photoeditor.ToolSettings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Range, default and current value of one tool setting. The current value starts at the default.
 */
public class ToolSettingsValue implements Parcelable {
    private final float mMin;
    private final float mMax;
    private final float mDefault;
    private float mCurrent;

    public ToolSettingsValue(float min, float max, float defaultValue) {
        mMin = min;
        mMax = max;
        mDefault = defaultValue;
        mCurrent = defaultValue;
    }

    /**
     * The read order must match writeToParcel; swapping two reads would silently swap the values.
     */
    protected ToolSettingsValue(Parcel in) {
        mMin = in.readFloat();
        mMax = in.readFloat();
        mDefault = in.readFloat();
        mCurrent = in.readFloat();
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    public float getDefault() {
        return mDefault;
    }

    public float getCurrent() {
        return mCurrent;
    }

    /**
     * The value is stored as given, without clamping to min and max.
     */
    public void setCurrent(float current) {
        mCurrent = current;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mMin);
        dest.writeFloat(mMax);
        dest.writeFloat(mDefault);
        dest.writeFloat(mCurrent);
    }

    @Override
    public int describeContents() {
        // 0 because only floats are written, no file descriptors.
        return 0;
    }

    public static final Creator<ToolSettingsValue> CREATOR = new Creator<ToolSettingsValue>() {
        @Override
        public ToolSettingsValue createFromParcel(Parcel in) {
            return new ToolSettingsValue(in);
        }

        @Override
        public ToolSettingsValue[] newArray(int size) {
            return new ToolSettingsValue[size];
        }
    };
}
