package com.sydetro.touchretouch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.utils.Device;

/**
 * Info / settings screen: a card window hosting InfoQuick. On a configuration change the window is
 * rebuilt in place at the open page.
 */
public class AboutUsActivity extends TRActivity {

    private InfoQuick mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildContent(0);
    }

    private void buildContent(int layout) {
        mRoot = new FrameLayout(this);
        mInfo = new InfoQuick(this, mRoot);
        setCustomContentView(mRoot);
        // The main page is InfoQuick's first page, so it is not pushed again.
        if (layout != 0 && layout != R.layout.view_info_main)
            mInfo.setCurrentLayout(layout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int layout = mInfo.getCurrentLayout();
        // The about page variant is chosen again for the new orientation, by InfoAdapter.onClick's rule.
        if (layout == R.layout.view_about || layout == R.layout.view_about_mw)
            layout = (isShowInWindow() || Device.getOrientation(this) != Device.ORIENTATION_LANDSCAPE) ? R.layout.view_about : R.layout.view_about_mw;
        super.onConfigurationChanged(newConfig);
        buildContent(layout);
    }
}
