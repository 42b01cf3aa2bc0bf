/*
 * A pop-up panel with a single brush size slider and, when the Bundle asks for it, an on/off
 * switch for the OA retouch setting. init reads the size ToolSettingsValue, positions the slider
 * and sizes the centred containers to the screen's shorter side, or to a fixed width on tablets.
 * Slider changes update the cached size and restart the auto-hide timer. Switch changes are stored
 * in Settings and broadcast only when the commit succeeds. show(int) and hide(int) run the fade
 * with an explicit duration, and hide(int) removes the panel once its fade ends.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sydetro.photoeditor.ToolSettings.ToolSettingsValue;
import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.OASwitch;
import com.sydetro.touchretouch.CustomViews.SeekBarDoubleTap;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;
import com.sydetro.touchretouch.communication.Broadcast;

public class BrushSimpleParams extends BrushParams
{
    public static final String KEY_SIZE = "size";
    public static final String KEY_SHOW_OA_SWITCH = "show_oa_switch";
    public static final String KEY_OA_SWITCH_VALUE = "oa_switch_value";

    public static final int DURATION = 300;

    private SeekBarDoubleTap mBrushSize;
    private OASwitch mOASwitch;

    public BrushSimpleParams(UIMenu menu, Bundle params)
    {
        super(menu, params);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.view_brush_simple_params;
    }

    @Override
    protected void init(Bundle params)
    {
        setOnClickListener(R.id.clicksBlocker, this);
        // KEY_SIZE must be present; the show-switch flag defaults to false when absent.
        final ToolSettingsValue sizeTSV = params.getParcelable(KEY_SIZE);
        boolean showOASwitch = params.getBoolean(KEY_SHOW_OA_SWITCH, false);

        mBrushSizeDefault = sizeTSV.getDefault();
        mBrushSizeValue = sizeTSV.getCurrent();
        mBrushSizeMin = sizeTSV.getMin();
        mBrushSizeMax = sizeTSV.getMax();

        mBrushSize = (SeekBarDoubleTap) findViewById(R.id.skbSize);
        // The progress is set before the listener is attached, so this starting position does not
        // pass through onProgressChanged.
        mBrushSize.setProgress(Math.round(getNormalizedBrushSize(mBrushSizeValue) * mBrushSize.getMax()));
        mBrushSize.setOnSeekBarChangeListener(this);

        // Resets the slider to the stored default and saves at once, because no
        // onStopTrackingTouch follows a double tap.
        mBrushSize.setOnDoubleTapListener( () -> {
            mBrushSize.setProgress(Math.round(getNormalizedBrushSize(mBrushSizeDefault) * mBrushSize.getMax()));
            mBrushSize.invalidate();
            saveBrushParams();
        });

        mOASwitch = (OASwitch)findViewById(R.id.switchOA);
        // State 1 means on. The setting is stored first, and the broadcast goes out only if
        // Settings.commit reports success.
        mOASwitch.setOnViewChangedListener(state -> {
            Settings.setOARetouchEnabled(mContext, (state == 1));
            if(Settings.commit()) {
                Broadcast.updateOARetouchAlgorithm(mContext, (state == 1));
            }

            updatePanel(mView);
        });
        // Starts the auto-hide countdown as soon as the panel is built.
        updatePanel(mView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is the shorter screen side, so it is the same in both orientations. A tablet
        // uses a fixed dimension instead.
        int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if(Device.getType(mContext) == Device.TABLET)
            width = (int)getContext().getResources().getDimension(R.dimen.menu_brush_params_width);

        View skbContainerCentered = findViewById(R.id.skbContainerCentered);
        // The slider row gets the computed width. Its click listener consumes taps there, which
        // the base onClick ignores, so they do not hide the panel.
        skbContainerCentered.getLayoutParams().width = width;
        skbContainerCentered.setOnClickListener( this );

        if(showOASwitch) {
            final View switchContainerCentered = findViewById(R.id.switchContainerCentered);
            switchContainerCentered.getLayoutParams().width = width;
            switchContainerCentered.setOnClickListener( this );
            switchContainerCentered.setVisibility(View.VISIBLE);

            // A missing value reads as false, so the switch starts at index 0, off.
            mOASwitch.setSelectedIndex(params.getBoolean(KEY_OA_SWITCH_VALUE) ? 1 : 0);

            // Shrink the title once laid out so it fits beside the switch.
            mView.post(() -> {
                // Inner width available to the switch row. For example, w 300, switch 120, padding
                // 16 and title 200 give 336 > 300, so the title is narrowed to 300 - 120 - 16 =
                // 164.
                int w = switchContainerCentered.getWidth() -
                        switchContainerCentered.getPaddingLeft() -
                        switchContainerCentered.getPaddingRight();
                final View switchTitle = findViewById(R.id.switchOATitle);
                int padding = (int)getContext().getResources().getDimension(R.dimen.OASwitch_margin_start);
                if(switchTitle.getWidth() + padding + mOASwitch.getWidth() > w) {
                    ViewGroup.LayoutParams lp = switchTitle.getLayoutParams();
                    lp.width = w - mOASwitch.getWidth() - padding;
                    switchTitle.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    protected void onInitComplete(boolean result)
    {
        super.onInitComplete(result);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    @Override
    protected void saveBrushParams()
    {
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // Only the blocker view hides the panel here; Back and Cancel are handled by the base
        // onClick.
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
        // Reads the slider position, so the result is a rounded pixel size within min..max.
        return getBrushSizePx((float) mBrushSize.getProgress() / mBrushSize.getMax());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Takes the slider's own maximum to form the fraction, then converts it to pixels.
        mBrushSizeValue = getBrushSizePx((float) progress / seekBar.getMax());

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
        saveBrushParams();
    }

    @Override
    public void onConfigurationGoingToChange(Configuration newConfig)
    {
        super.onConfigurationGoingToChange(newConfig);

        final ToolSettingsValue sizeTSV = mParams.getParcelable(KEY_SIZE);
        // The live slider size replaces the current value in the stored settings, so a panel
        // rebuilt from mParams opens at this size.
        sizeTSV.setCurrent(getBrushSize());
        mParams.putParcelable(KEY_SIZE, sizeTSV);
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        AnimationWrapper.showMenuWithAlpha(mView, listener);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, listener);
    }

    /**
     * Same fade as showMenu, but with a caller-chosen duration; the showing state is entered
     * before the animation starts.
     */
    public void show(int duration) {
        super.onStartShowing();
        AnimationWrapper.showMenuWithAlpha(mView, duration, null, null);
    }

    public void hide(int duration) {
        super.onStartHiding();
        // After the fade completes, remove() takes the panel out.
        AnimationWrapper.hideMenuWithAlpha(mView, duration, () -> {this.remove();}, null);
    }
}
