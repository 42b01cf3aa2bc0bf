/*
 * A Dialog that calls an optional listener each time its window gains or loses focus. This gives
 * its owner a point to refresh UI after the dialog appears or is covered.
 */
package com.sydetro.touchretouch4;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class FlexibleDialog extends Dialog {
    public interface OnUIUpdateListener {
        void onUpdate();
    }
    private OnUIUpdateListener mListener;
    public void setOnUIUpdateListener(OnUIUpdateListener listener) {
        mListener = listener;
    }
    public FlexibleDialog(@NonNull Context context) {
        super(context);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mListener != null) {
            mListener.onUpdate();
        }
    }
}
