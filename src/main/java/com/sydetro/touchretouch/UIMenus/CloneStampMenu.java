/*
 * Popup that points at a given screen position and lets the user pick one of three clone modes:
 * Classic, LockSource or Texture. init reads the position and current mode from the Bundle, wires
 * the buttons and marks the current mode. onInitComplete then places the panel and its arrow at
 * that position through setCoordinates. A tap on a mode reports the choice through
 * OnCloneModeChangedListener, updates the button states and closes the popup. While the popup
 * shows or hides, the system bar colours are blended frame by frame in step with the alpha
 * animation.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.Enums.ECloneMode;
import com.sydetro.touchretouch.R;

public class CloneStampMenu extends PointerDialog implements View.OnClickListener, View.OnTouchListener {

    public static final String KEY_X = "positionX";
    public static final String KEY_Y = "positionY";
    public static final String KEY_CLONE_MODE = "clone_mode";

    public static final int DURATION = 200;

    public static final int KAutoHidePanelTimeMs = 10000;
    private static long last_action_time = 0;

    private ECloneMode mCloneMode;

    private float mX;
    private float mY;

    private View mArrow;
    private View mPanel;
    private View mTexture;
    private View mClassic;
    private View mSideBack;

    private OnCloneModeChangedListener mListener;

    public CloneStampMenu(UIMenu menu, Bundle args) {
        super(menu, args);
    }

    @Override
    protected void init(Bundle args) {
        mX = args.getFloat(KEY_X);
        mY = args.getFloat(KEY_Y);
        // If the key is absent or holds null, mCloneMode is null and selectButton leaves every
        // button unselected.
        mCloneMode = (ECloneMode) args.getSerializable(KEY_CLONE_MODE);

        mArrow = findViewById(R.id.arrow);
        mPanel = findViewById(R.id.panel);
        mTexture = findViewById(R.id.texture);
        mClassic = findViewById(R.id.classic);
        mSideBack = findViewById(R.id.sideBack);

        mTexture.setOnClickListener(this);
        mClassic.setOnClickListener(this);
        mSideBack.setOnClickListener(this);
        // The root also routes clicks here; a root click closes the popup only when the root
        // carries the id groupParamsRoot, otherwise it falls through onClick with no effect.
        mView.setOnClickListener(this);

        selectButton();
    }

    @Override
    protected void onInitComplete(boolean showing) {
        super.onInitComplete(showing);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));

        setCoordinates(mPanel, mArrow, mX, mY);
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        // Both colours are resolved on every frame, and the animated fraction is passed as the
        // blend amount; the boolean differs between showing (true) and hiding (false).
        AnimationWrapper.showMenuWithAlpha(mView, DURATION, listener, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mainColor = mContext.getResources().getColor(R.color.main_color,
                        mContext.getTheme());
                int panelColor = mContext.getResources().getColor(R.color.panels_background_color,
                        mContext.getTheme());
                Device.updateNavigationAndStatusBarColor(mContext, mainColor, panelColor, true,
                        animation.getAnimatedFraction());
            }
        });
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, DURATION, listener, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mainColor = mContext.getResources().getColor(R.color.main_color,
                        mContext.getTheme());
                int panelColor = mContext.getResources().getColor(R.color.panels_background_color,
                        mContext.getTheme());
                Device.updateNavigationAndStatusBarColor(mContext, mainColor, panelColor, false,
                        animation.getAnimatedFraction());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.classic) {
            if (mListener != null) {
                // The listener is called before mCloneMode changes, so it gets the new mode as its
                // argument while this menu still holds the old one; with no listener the choice
                // only changes the buttons.
                mListener.onCloneModeChanged(ECloneMode.Classic);
            }

            mCloneMode = ECloneMode.Classic;
            selectButton();

            hide();
        } else if (id == R.id.sideBack) {
            if (mListener != null) {
                mListener.onCloneModeChanged(ECloneMode.LockSource);
            }

            mCloneMode = ECloneMode.LockSource;
            selectButton();

            hide();
        } else if (id == R.id.texture) {
            if (mListener != null) {
                mListener.onCloneModeChanged(ECloneMode.Texture);
            }

            mCloneMode = ECloneMode.Texture;
            selectButton();

            hide();
        } else if (id == R.id.groupParamsRoot) {
            hide();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so normal click handling can still run on the
     * view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return false;
    }


    /**
     * Each mode maps to exactly one button, so at most one is selected; a null mode selects none.
     */
    private void selectButton() {
        mClassic.setSelected(mCloneMode == ECloneMode.Classic);
        mSideBack.setSelected(mCloneMode == ECloneMode.LockSource);
        mTexture.setSelected(mCloneMode == ECloneMode.Texture);
    }


    public void setOnCloneModeChangedListener(OnCloneModeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Called from onClick on the UI thread with the mode that was tapped, just before the popup
     * starts hiding.
     */
    public interface OnCloneModeChangedListener {
        void onCloneModeChanged(ECloneMode mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_clone_menu;
    }

}
