/*
 * Shared base for brush setting panels. It holds the size range and converts between a slider
 * fraction and a pixel size in both directions. updatePanel marks user activity and schedules the
 * panel to hide after KAutoHidePanelTimeMs. Back and Cancel taps hide the panel, and onTouch
 * returns true for every event the panel receives, consuming it. Subclasses supply the layout, the
 * progress handling and the apply and save steps.
 */
package com.sydetro.touchretouch.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.sydetro.touchretouch.R;

public abstract class BrushParams extends MenuPanel implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener
{
    public static final int KAutoHidePanelTimeMs = 3000;
    public static final int KAnimDurMs = 200;

    protected float mBrushSizeDefault;
    protected float mBrushSizeValue;
    protected float mBrushSizeMin;
    protected float mBrushSizeMax;


    public BrushParams(UIMenu menu, Bundle params)
    {
        super(menu, params);
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // Only these two ids are handled here; any other id does nothing.
        if (id == R.id.btnBack || id == R.id.btnCancel)
            hide();
    }

    public static void initBrushValues(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    protected abstract void saveBrushParams();

    public int getBrushSizePx(float proportion)
    {
        // Linear mapping, rounded. With min 10 and max 110, proportion 0.5 gives 10 + 100 * 0.5 =
        // 60.
        return Math.round(mBrushSizeMin + (mBrushSizeMax - mBrushSizeMin) * proportion);
    }

    public float getNormalizedBrushSize(float pixelSize)
    {
        // The result is clamped to 0..1. With min 10 and max 110, a size of 200 gives 1 and a size
        // of 5 gives 0.
        return Math.max(0, Math.min(1, (pixelSize - mBrushSizeMin) / (mBrushSizeMax - mBrushSizeMin)));
    }

    protected void updatePanel(View view)
    {
        setViewLastActionTime(view);
        hideViewAfterDelay((long) KAutoHidePanelTimeMs, view);
    }

    protected abstract void applyBrushParams();

    @Override
    public abstract void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
