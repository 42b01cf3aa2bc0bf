/*
 * A lasso settings panel built on the brush-params panel. It can also show a two-position switch
 * that turns the OA retouch setting on or off. Tapping the clicks blocker closes the panel. Each
 * switch change stores the setting, broadcasts it only if the commit succeeds, and refreshes the
 * panel. The switch row appears only when the caller's arguments ask for it. After layout, the
 * switch title is narrowed if it and the switch do not fit side by side. Saving brush params,
 * applying them and seek bar progress are deliberately empty here. show(int) and hide(int) fade
 * with a duration chosen by the caller.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.OASwitch;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;
import com.sydetro.touchretouch.communication.Broadcast;

public class LassoParams extends BrushParams {

    public static final int DURATION = 300;
    public static final String KEY_OA_SWITCH_VALUE = "oa_switch_value";
    public static final String KEY_SHOW_OA_SWITCH = "show_oa_switch";
    private OASwitch mOASwitch;

    public LassoParams(UIMenu uiMenu, Bundle arguments) {
        super(uiMenu, arguments);
    }

    @Override
    protected void init(Bundle arguments) {
        setOnClickListener(R.id.clicksBlocker, this);
        // arguments must not be null. A missing key reads as false, which leaves the switch row
        // hidden.
        final boolean show_oa_switch = arguments.getBoolean(KEY_SHOW_OA_SWITCH, false);

        mOASwitch = (OASwitch)findViewById(R.id.switchOA);
        mOASwitch.setOnViewChangedListener(index -> {
            // Index 1 means enabled and any other index means disabled.
            Settings.setOARetouchEnabled(mContext, index == 1);
            // The broadcast goes out only when the commit reports success, but the panel is
            // refreshed either way.
            if (Settings.commit())
                Broadcast.updateOARetouchAlgorithm(mContext, index == 1);
            updatePanel(mView);
        });
        updatePanel(mView);
        if (show_oa_switch)
        {
            View switchContainer = findViewById(R.id.switchContainerCentered);
            switchContainer.setOnClickListener(this);
            switchContainer.setVisibility(View.VISIBLE);
            // The stored value picks the starting position: true gives 1, and false or a missing
            // key gives 0.
            mOASwitch.setSelectedIndex(arguments.getBoolean(KEY_OA_SWITCH_VALUE) ? 1 : 0);
            // Widths are read in a posted task, because the views have no measured size during
            // init.
            mView.post(() -> {
                int fullWidth = switchContainer.getWidth() - switchContainer.getPaddingLeft() - switchContainer.getPaddingRight();
                View text = findViewById(R.id.switchOATitle);
                int margins = (int)getContext().getResources().getDimension(R.dimen.OASwitch_margin_start);
                // Example: fullWidth 300, switch 80, margins 16, text 250. Since 250 + 16 + 80 =
                // 346 > 300, the text is set to 300 - 80 - 16 = 204.
                if (text.getWidth() + margins + mOASwitch.getWidth() > fullWidth) {
                    ViewGroup.LayoutParams params = text.getLayoutParams();
                    params.width = fullWidth - mOASwitch.getWidth() - margins;
                    text.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lasso_params;
    }

    @Override
    protected void onInitComplete(boolean fromCache) {
        super.onInitComplete(fromCache);
        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clicksBlocker) {
            hide();
            return;
        }
        super.onClick(view);
    }

    @Override
    protected void saveBrushParams() {

    }

    @Override
    protected void applyBrushParams() {

    }

    @Override
    protected void showMenu(final OnCompleteListener onCompleteListener) {
        AnimationWrapper.showMenuWithAlpha(mView, onCompleteListener);
    }

    @Override
    protected void hideMenu(final OnCompleteListener onCompleteListener) {
        AnimationWrapper.hideMenuWithAlpha(mView, onCompleteListener);
    }

    /**
     * onStartShowing runs before the fade, which has no completion callback.
     */
    public void show(int animationDuration) {
        onStartShowing();
        AnimationWrapper.showMenuWithAlpha(mView, animationDuration, null, null);
    }

    /**
     * The panel is removed only when the fade-out ends.
     */
    public void hide(int animationDuration) {
        onStartHiding();
        AnimationWrapper.hideMenuWithAlpha(mView, animationDuration, () -> remove(), null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

}
