/*
 * State for a non-swipable view pager that adds nothing to the base view state; both its
 * constructor and applyState just call the base class.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;

// Dummy class
public class NonSwipableViewPagerState extends ViewState {
    public NonSwipableViewPagerState(View v){
        super(v);
    }

    public void applyState(View v) {
        super.applyState(v);
    }
}
