/*
 * Records a view pager's current page and moves the pager back to that page when the state is
 * applied.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.ViewState;

public class ViewPagerState extends ViewState {

    private int selected_page = -1;

    public ViewPagerState(View v){
        super(v);
        selected_page = ((ViewPager)v).getCurrentItem();
    }

    public void applyState(View v) {
        super.applyState(v);
        // -1 means no page was recorded, and in that case the pager is left where it is.
        if (selected_page != -1){
            ((ViewPager)v).setCurrentItem(selected_page);
        }
    }
}
