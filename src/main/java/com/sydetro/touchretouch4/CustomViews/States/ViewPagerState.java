/*
 * Captures a ViewPager's current page and selects it again in applyState; it has no load or save
 * of its own.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.ViewState;

public class ViewPagerState extends ViewState {
    private int selected_page = -1;

    public ViewPagerState(View view) {
        super(view);
        selected_page = -1;
        selected_page = ((ViewPager)view).getCurrentItem();
    }

    @Override
    public void applyState(View view) {
        super.applyState(view);
        // -1 only remains if getCurrentItem returned it.
        if (selected_page != -1) ((ViewPager)(view)).setCurrentItem(selected_page);
    }
}
