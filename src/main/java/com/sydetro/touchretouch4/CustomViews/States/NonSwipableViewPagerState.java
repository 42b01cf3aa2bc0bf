package com.sydetro.touchretouch4.CustomViews.States;

import com.sydetro.touchretouch.CustomViews.NonSwipableViewPager;

/**
 * Keeps the page of a NonSwipableViewPager, as ViewPagerState does for any pager.
 */
public class NonSwipableViewPagerState extends ViewPagerState {
    public NonSwipableViewPagerState(NonSwipableViewPager view) {
        super(view);
    }
}
