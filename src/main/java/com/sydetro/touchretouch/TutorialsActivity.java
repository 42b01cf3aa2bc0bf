package com.sydetro.touchretouch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Card window that hosts TutorialsQuick. A "Category" extra (VideoHintMenu.Category) opens that
 * tutorial directly. On a configuration change the window is rebuilt in place at the open
 * tutorial, with its read-more page reopened when it was open (mExpanded).
 */
public class TutorialsActivity extends TRActivity {

    private TutorialsQuick mTutorials;
    public boolean mExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildContent(0);
    }

    private void buildContent(int layout) {
        mRoot = new FrameLayout(this);
        mTutorials = new TutorialsQuick(this, mRoot);
        setCustomContentView(mRoot);
        if (layout != 0)
            mTutorials.setCurrentLayout(layout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Page 1 is the tutorial, a later page its read-more: reopen the tutorial and let
        // TutorialsQuick click read-more again.
        int layout = mTutorials.getCurrentLayout();
        mExpanded = layout != R.layout.view_tutorials_main && layout != R.layout.view_tutorials_main_mw
                && layout != R.layout.view_tutorials_tutorial;
        if (mExpanded)
            layout = R.layout.view_tutorials_tutorial;
        else if (layout != R.layout.view_tutorials_tutorial)
            layout = 0;
        super.onConfigurationChanged(newConfig);
        buildContent(layout);
    }

    public Bundle getBundle() {
        return getIntent().getExtras();
    }
}
