/*
 * A small pointer dialog with one switch that turns a stored selection setting on or off. init
 * reads the stored value and sets the switch and caption to match it. Each toggle saves and
 * commits the new value, updates the caption and tells the optional mode listener. show(View)
 * waits for the anchor, places the panel and arrow just below the anchor's centre, then shows the
 * dialog. Showing and hiding fade the view over DURATION ms and blend the status and navigation
 * bar colours by the animation's fraction.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;

import java.util.Locale;

public class IncludeSelectionMenu extends PointerDialog implements View.OnClickListener, View.OnTouchListener {

    public interface OnModeChangedListener{
        void onModeChanged(boolean isUsed);
    }
    private View mArrow;
    private View mPanel;
    private Switch mSwitch;
    private TextView mCaption;

    public static final String KEY_X = "positionX";
    public static final String KEY_Y = "positionY";

    public final static int KAutoHidePanelTimeMs = 10000;
    public final static int DURATION = 200;

    private OnModeChangedListener mListener;
    public IncludeSelectionMenu(UIMenu uiMenu) {
        super(uiMenu);
    }


    @Override
    protected void init(Bundle arguments) {
        mArrow = findViewById(R.id.arrow);
        mPanel = findViewById(R.id.panel);
        mCaption = (TextView)findViewById(R.id.switchText);
        // When nothing is stored yet, the setting counts as enabled.
        boolean isChecked = Settings.getSelectionEnabled(mContext,true);
        mCaption.setText(getContext().getResources().getString(isChecked?R.string.ios_on_e3a0694:R.string.ios_off_5ed2d95));
        mSwitch = (Switch) findViewById(R.id.switchIS);
        mSwitch.setChecked(isChecked);

        // The listener is attached only after setChecked, so setting the initial state does not
        // write the setting or notify mListener.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isUsed) {
                Settings.setSelectionEnabled(mContext, isUsed);
                // The new value is committed before the caption changes and before the listener
                // hears of it.
                Settings.commit();
                mCaption.setText(isUsed ? getContext().getResources().getString(R.string.ios_on_e3a0694) : getContext().getResources().getString(R.string.ios_off_5ed2d95));
                // mListener stays null until setOnModeChangedListener is called, so toggles before
                // that only update the setting and the caption.
                if (mListener != null)
                    mListener.onModeChanged(isUsed);
            }
        });
        // In right-to-left locales the undo icon is mirrored horizontally.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            findViewById(R.id.undoIcon).setScaleX(-1);
        // A tap anywhere on the root group reaches onClick, which hides the menu.
        setOnClickListener(R.id.groupParamsRoot, this);
    }

    @Override
    protected void onInitComplete(boolean fromCache) {
        super.onInitComplete(fromCache);
        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    public void show(View anchor) {
        // Posting to the anchor runs the measurement on a later pass of the UI thread, after any
        // pending layout, so its location and size are valid.
        anchor.post(() -> {
            int[] pos = new int[2];
            anchor.getLocationInWindow(pos);
            int[] posDlgParent = new int[2];
            ((View) anchor.getParent()).getLocationInWindow(posDlgParent);

            // x stays in window coordinates, but y is made relative to the anchor's parent.
            // Example: anchor at window (100, 500), 40 by 60, with its parent at window y 450,
            // gives x = 100 + 20 = 120 and y = 500 - 450 + 60 = 110.
            setCoordinates(mPanel,mArrow, pos[0] + anchor.getWidth() / 2.f, pos[1] - posDlgParent[1] + anchor.getHeight());
            // The cast selects the inherited show overload with no completion callback instead of
            // calling show(View) again.
            show((OnCompleteListener) null);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_include_selection_menu;
    }


    @Override
    protected void showMenu(final OnCompleteListener onCompleteListener) {
        AnimationWrapper.showMenuWithAlpha(
                mView,
                DURATION,
                onCompleteListener,
                valueAnimator -> {
                    // Show and hide pass main_color first and panels_background_color second, in
                    // the same order, and differ only in the boolean flag.
                    int toColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                    int fromColor = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());
                    Device.updateNavigationAndStatusBarColor(mContext, toColor, fromColor, true, valueAnimator.getAnimatedFraction());
                });
    }

    @Override
    protected void hideMenu(final OnCompleteListener onCompleteListener) {
        AnimationWrapper.hideMenuWithAlpha(
                mView,
                DURATION,
                onCompleteListener,
                valueAnimator -> {
                    int fromColor = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
                    int toColor = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());
                    Device.updateNavigationAndStatusBarColor(mContext, fromColor, toColor, false, valueAnimator.getAnimatedFraction());
                });
    }

    @Override
    public void onClick(View view) {
        // Both handled ids do the same thing, which is to close the menu.
        switch (view.getId()) {
            case R.id.btnRevert:
                hide();
                break;
            case R.id.groupParamsRoot:
                hide();
                break;
        }

    }
    /**
     * A new listener replaces the previous one. Passing null stops the notifications.
     */
    public void setOnModeChangedListener(OnModeChangedListener listener){
        mListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


}
