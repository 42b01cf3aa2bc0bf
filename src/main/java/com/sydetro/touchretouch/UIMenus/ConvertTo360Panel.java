/*
 * Confirmation panel with apply and cancel buttons that does not act on either tap itself; each
 * tap is forwarded as is to an external OnClickListener, which tells the buttons apart by view id.
 * During init the container width is fitted to the screen: full width on phones and narrower on
 * tablets. Show and hide use the default alpha transitions.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

public class ConvertTo360Panel extends MenuPanel implements View.OnClickListener {

    private OnClickListener mOnClickListener;

    public ConvertTo360Panel(UIMenu menu) {
        super(menu);
    }

    @Override
    protected void init(Bundle args) {
        findViewById(R.id.btnApply).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        setTabletWidth(findViewById(R.id.convertTo360));
    }

    @Override
    protected void onInitComplete(boolean showing) {
        super.onInitComplete(showing);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on both buttons do nothing and the panel stays as it is.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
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
     * Uses the shorter display side, so the width is the same in portrait and landscape; on a
     * tablet the panel takes 60% of it, so a 1600x2560 display gives 1600 and then 960 pixels. The
     * container's existing LayoutParams are edited in place and must not be null.
     */
    protected void setTabletWidth(View container) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);

        int panelWidth = displayWidth;

        if (Device.getType(getContext()) == Device.TABLET) {
            panelWidth = (int) (displayWidth * 0.6);
        }

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = panelWidth;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_convert_to_360_panel;
    }

    /**
     * Receives the tapped button view; compare its id with btnApply or btnCancel to tell the
     * actions apart.
     */
    public interface OnClickListener{
        void onClick(View v);
    }
}
