/*
 * A welcome window showing WelcomeAdapter pages in the InformationWindow pager. On first launch
 * the top panel is hidden. The Get Started button on page 0 closes the window. Closing releases
 * the adapter's media player and stores a false flag under KEY_NEED_SHOW_WELCOME.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeQuick extends InformationWindow implements View.OnClickListener {

    public static final String KEY_NEED_SHOW_WELCOME = "NeedToShowWelcome_5.0";

    public WelcomeQuick(Context ctx, ViewGroup owner) {
        super(ctx, owner);
    }

    @Override
    public void init() {
        super.init();

        // mContext must be a WelcomeActivity for this cast.
        final boolean first_launch = ((WelcomeActivity)mContext).isItFirstLaunch();

        if (first_launch) {
            hideTopPanel();
        }

        final WelcomeAdapter adapter = new WelcomeAdapter(mContext, getViewPager(), first_launch);

        setAdapter(adapter);

        // Posted to the pager so page 0 has been created before its button is looked up. A null
        // page leaves the button unwired.
        getViewPager().post(() -> {
            final View page = ((WelcomeAdapter)getAdapter()).getPage(0);
            if (page != null) {
                page.findViewById(R.id.btnGetStarted).setOnClickListener(WelcomeQuick.this);
            }
        });
    }

    @Override
    protected void onPageChanged(int position, int last) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGetStarted) {
            hide();
        } else {
            // Other clicks go to InformationWindow's handling.
            super.onClick(v);
        }
    }

    @Override
    protected void hide() {
        ((WelcomeAdapter)getAdapter()).releaseMediaPlayer();

        // Committed before the parent hides the window, so the stored flag is saved even if the
        // window closes abruptly.
        Settings.setBooleanPreference(mContext, KEY_NEED_SHOW_WELCOME, false);
        Settings.commit();
        super.hide();
    }

}
