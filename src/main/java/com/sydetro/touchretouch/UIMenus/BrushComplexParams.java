/*
 * A pop-up panel with four sliders for brush size, hardness, opacity and edge awareness, built on
 * BrushParams. init reads a ToolSettingsValue for each key from the Bundle, clamps the current
 * values into range and places the sliders. Moving a slider updates the matching cached value,
 * restarts the panel's auto-hide timer and calls applyBrushParams. Double-tapping a slider resets
 * it to its default, and lifting the finger calls saveBrushParams. Before a configuration change,
 * the slider positions are written back into mParams so a rebuilt panel starts where this one left
 * off.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.sydetro.photoeditor.ToolSettings.ToolSettingsValue;
import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.SeekBarDoubleTap;
import com.sydetro.touchretouch.R;

public class BrushComplexParams extends BrushParams
{
    public static final String KEY_SIZE = "size";
    public static final String KEY_HARDNESS = "hardness";
    public static final String KEY_OPACITY = "opacity";
    public static final String KEY_EDGE_AWARENESS = "edge_awareness";

    public static final int DURATION = 300;

    /**
     * Hardness, opacity and edge awareness are multiplied by this on the way in and divided by it
     * in the getters. For example, a hardness of 0.25 is held as 250.
     */
    private static final float range = 1000;

    private SeekBarDoubleTap mBrushSize;
    private SeekBarDoubleTap mBrushHardness;
    private SeekBarDoubleTap mBrushOpacity;
    private SeekBarDoubleTap mBrushEdgeAwareness;

    /**
     * This group and the two below hold scaled units (times range). Their sliders always map
     * min..max onto progress 0..100.
     */
    private float mBrushHardnessDefault;
    private float mBrushHardnessValue;
    private float mBrushHardnessMin;
    private float mBrushHardnessMax;

    private float mBrushOpacityDefault;
    private float mBrushOpacityValue;
    private float mBrushOpacityMin;
    private float mBrushOpacityMax;

    private float mBrushEdgeAwarenessDefault;
    private float mBrushEdgeAwarenessValue;
    private float mBrushEdgeAwarenessMin;
    private float mBrushEdgeAwarenessMax;

    public BrushComplexParams(UIMenu menu, Bundle params)
    {
        super(menu, params);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.view_brush_complex_params;
    }

    @Override
    protected void init(Bundle params)
    {
        // Taps on the blocker view hide the panel, through onClick.
        setOnClickListener(R.id.clicksBlocker, this);

        mBrushSize = (SeekBarDoubleTap) findViewById(R.id.skbSize);
        mBrushSize.setOnSeekBarChangeListener(this);

        mBrushHardness = (SeekBarDoubleTap) findViewById(R.id.skbHardness);
        mBrushHardness.setOnSeekBarChangeListener(this);

        mBrushOpacity = (SeekBarDoubleTap) findViewById(R.id.skbOpacity);
        mBrushOpacity.setOnSeekBarChangeListener(this);

        mBrushEdgeAwareness = (SeekBarDoubleTap) findViewById(R.id.skbEdgeAwareness);
        mBrushEdgeAwareness.setOnSeekBarChangeListener(this);

        // A listener makes the container clickable, so taps on it are consumed there. They reach
        // the base onClick, which ignores this id, so they do not hide the panel.
        setOnClickListener(R.id.skbContainer, this);

        // All four keys must be present; a missing one gives null here and fails on the first
        // getter call below.
        final ToolSettingsValue sizeTSV = params.getParcelable(KEY_SIZE);
        final ToolSettingsValue opacityTSV = params.getParcelable(KEY_OPACITY);
        final ToolSettingsValue hardnessTSV = params.getParcelable(KEY_HARDNESS);
        final ToolSettingsValue edgeAwarenessTSV = params.getParcelable(KEY_EDGE_AWARENESS);

        // Size is kept in its own units, unscaled; its slider maps through getBrushSizePx and
        // getNormalizedBrushSize instead.
        mBrushSizeDefault = sizeTSV.getDefault();
        mBrushSizeValue = sizeTSV.getCurrent();
        mBrushSizeMin = sizeTSV.getMin();
        mBrushSizeMax = sizeTSV.getMax();

        mBrushHardnessDefault = hardnessTSV.getDefault() * range;
        mBrushHardnessMin = hardnessTSV.getMin() * range;
        mBrushHardnessMax = hardnessTSV.getMax() * range;

        mBrushOpacityDefault = opacityTSV.getDefault() * range;
        mBrushOpacityMin = opacityTSV.getMin() * range;
        mBrushOpacityMax = opacityTSV.getMax() * range;

        mBrushEdgeAwarenessDefault = edgeAwarenessTSV.getDefault() * range;
        mBrushEdgeAwarenessMin = edgeAwarenessTSV.getMin() * range;
        mBrushEdgeAwarenessMax = edgeAwarenessTSV.getMax() * range;

        // setParams clamps each current value into its range, then positions the sliders and
        // starts the auto-hide timer.
        setParams(sizeTSV.getCurrent(), hardnessTSV.getCurrent() * range, opacityTSV.getCurrent() * range, edgeAwarenessTSV.getCurrent() * range);

        // Resetting to the default goes through setProgress and is saved right away, since a
        // double tap has no onStopTrackingTouch to save it.
        mBrushSize.setOnDoubleTapListener( () -> {
                        mBrushSize.setProgress(Math.round(getNormalizedBrushSize(mBrushSizeDefault) * mBrushSize.getMax()));
                        mBrushSize.invalidate();
                        saveBrushParams();
                    }
                );

        mBrushHardness.setOnDoubleTapListener( () -> {
                        // Same mapping as updateParamSeekBars. For example, min 0, max 1000 and
                        // default 500 give (500 - 0) / 1000 * 100 = progress 50.
                        mBrushHardness.setProgress((int) ((mBrushHardnessDefault - mBrushHardnessMin) / (mBrushHardnessMax - mBrushHardnessMin) * 100));
                        mBrushHardness.invalidate();
                        saveBrushParams();
                    }
                );

        mBrushOpacity.setOnDoubleTapListener( () -> {
                        mBrushOpacity.setProgress((int) ((mBrushOpacityDefault - mBrushOpacityMin) / (mBrushOpacityMax - mBrushOpacityMin) * 100));
                        mBrushOpacity.invalidate();
                        saveBrushParams();
                    }
                );

        mBrushEdgeAwareness.setOnDoubleTapListener( () -> {
                        mBrushEdgeAwareness.setProgress((int) ((mBrushEdgeAwarenessDefault - mBrushEdgeAwarenessMin) / (mBrushEdgeAwarenessMax - mBrushEdgeAwarenessMin) * 100));
                        mBrushEdgeAwareness.invalidate();
                        saveBrushParams();
                    }
                );
    }

    @Override
    protected void onInitComplete(boolean result)
    {
        super.onInitComplete(result);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    private void setParams(float size, float hardness, float opacity, float edgeAwareness)
    {
        // Each value is clamped by max(min, min(value, max)). With a range of 0..1000, an input of
        // 1200 becomes 1000 and -5 becomes 0.
        mBrushSizeValue = Math.max(mBrushSizeMin, Math.min(size, mBrushSizeMax));
        mBrushHardnessValue = Math.max(mBrushHardnessMin, Math.min(hardness, mBrushHardnessMax));
        mBrushOpacityValue = Math.max(mBrushOpacityMin, Math.min(opacity, mBrushOpacityMax));
        mBrushEdgeAwarenessValue = Math.max(mBrushEdgeAwarenessMin, Math.min(edgeAwareness, mBrushEdgeAwarenessMax));

        updateParamSeekBars();
        // Counts as user activity, so the panel's auto-hide countdown starts from now.
        updatePanel(mView);
    }

    @Override
    protected void saveBrushParams()
    {
    }

    protected void updateParamSeekBars()
    {
        // Size uses the slider's own maximum. The other three assume a 0..100 slider, and the int
        // cast truncates, so 49.9 becomes progress 49.
        mBrushSize.setProgress(Math.round(getNormalizedBrushSize(mBrushSizeValue) * mBrushSize.getMax()));
        mBrushHardness.setProgress((int) ((mBrushHardnessValue - mBrushHardnessMin) / (mBrushHardnessMax - mBrushHardnessMin) * 100));
        mBrushOpacity.setProgress((int) ((mBrushOpacityValue - mBrushOpacityMin) / (mBrushOpacityMax - mBrushOpacityMin) * 100));
        mBrushEdgeAwareness.setProgress((int) ((mBrushEdgeAwarenessValue - mBrushEdgeAwarenessMin) / (mBrushEdgeAwarenessMax - mBrushEdgeAwarenessMin) * 100));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // All four sliders share this listener, so dispatch is by view id: that of the
        // SeekBarDoubleTap, since the seek bar handed in is its inner one, which has no id.
        int id = ((View) seekBar.getParent()).getId();
        if (id == R.id.skbSize) {
            // The fraction of the slider's travel becomes a rounded pixel size through
            // getBrushSizePx.
            mBrushSizeValue = getBrushSizePx((float) progress / seekBar.getMax());
        }
        else if (id == R.id.skbHardness) {
            // Inverse of the progress mapping: progress 50 on min 0, max 1000 gives 500 scaled,
            // that is 0.5.
            mBrushHardnessValue = mBrushHardnessMin + progress / 100.0f * (mBrushHardnessMax - mBrushHardnessMin);
        }
        else if (id == R.id.skbOpacity) {
            mBrushOpacityValue = mBrushOpacityMin + progress / 100.0f * (mBrushOpacityMax - mBrushOpacityMin);
        }
        else if (id == R.id.skbEdgeAwareness) {
            mBrushEdgeAwarenessValue = mBrushEdgeAwarenessMin + progress / 100.0f * (mBrushEdgeAwarenessMax - mBrushEdgeAwarenessMin);
        }

        // Any slider change restarts the auto-hide countdown before the new values are applied.
        updatePanel(mView);
        applyBrushParams();
    }

    @Override
    protected void applyBrushParams()
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Saving happens once per drag, when the finger lifts, not on every progress step.
        saveBrushParams();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.clicksBlocker) {
            hide();
        }
        else
        {
            super.onClick(view);
        }
    }

    public int getBrushSize()
    {
        // Reads the slider position, not mBrushSizeValue, so the result is always a rounded pixel
        // size within min..max.
        return getBrushSizePx((float) mBrushSize.getProgress() / mBrushSize.getMax());
    }

    public float getBrushHardness()
    {
        // Converts progress back to the scaled value, then divides by range to return the original
        // units. For example, progress 30 on 0..1000 gives 300 / 1000 = 0.3.
        return (mBrushHardnessMin + ((float) mBrushHardness.getProgress() / 100) * (mBrushHardnessMax - mBrushHardnessMin)) / range;
    }

    public float getBrushOpacity()
    {
        return (mBrushOpacityMin + ((float) mBrushOpacity.getProgress() / 100) * (mBrushOpacityMax - mBrushOpacityMin)) / range;
    }

    public float getBrushEdgeAwareness()
    {
        return (mBrushEdgeAwarenessMin + ((float) mBrushEdgeAwareness.getProgress() / 100) * (mBrushEdgeAwarenessMax - mBrushEdgeAwarenessMin)) / range;
    }

    @Override
    public void onConfigurationGoingToChange(Configuration newConfig)
    {
        super.onConfigurationGoingToChange(newConfig);
        // The same objects read from mParams get their current value replaced by the slider
        // readings and are put back under the same keys. A panel rebuilt from mParams then opens
        // at the present positions.
        final ToolSettingsValue sizeTSV = mParams.getParcelable(KEY_SIZE);
        final ToolSettingsValue opacityTSV = mParams.getParcelable(KEY_OPACITY);
        final ToolSettingsValue hardnessTSV = mParams.getParcelable(KEY_HARDNESS);
        final ToolSettingsValue edgeAwarenessTSV= mParams.getParcelable(KEY_EDGE_AWARENESS);

        sizeTSV.setCurrent(getBrushSize());
        opacityTSV.setCurrent(getBrushOpacity());
        hardnessTSV.setCurrent(getBrushHardness());
        edgeAwarenessTSV.setCurrent(getBrushEdgeAwareness());

        mParams.putParcelable(KEY_SIZE, sizeTSV);
        mParams.putParcelable(KEY_OPACITY, opacityTSV);
        mParams.putParcelable(KEY_HARDNESS, hardnessTSV);
        mParams.putParcelable(KEY_EDGE_AWARENESS, edgeAwarenessTSV);
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        // Showing and hiding fade the panel's alpha, passing the listener through to
        // AnimationWrapper.
        AnimationWrapper.showMenuWithAlpha(mView, listener);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, listener);
    }
}
