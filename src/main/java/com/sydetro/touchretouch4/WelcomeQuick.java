/*
 * Welcome window whose Get Started button closes it. Closing frees the adapter's video player and
 * stores a preference so the welcome is not shown again. The top-panel flag hides the panel when
 * false and goes to the adapter as its hide-get-started flag, so showing the panel hides the
 * button.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeQuick extends InformationWindow implements View.OnClickListener {
    public static final String KEY_NEED_SHOW_WELCOME = "need_show_welcome";

    public WelcomeQuick(Context context, ViewGroup layout, boolean show_in_window, boolean show_top_panel) {
        super(context, layout, show_in_window);
        m_show_top_panel = show_top_panel;
    }

    @Override
    public void init() {
        super.init();

        if(!m_show_top_panel)
            hideTopPanel();

        setAdapter(new WelcomeAdapter(m_context, getViewPager(), m_show_top_panel));

        // Posted so the adapter's page 0 exists before its button is looked up. This replaces the
        // adapter's own click listener, so the window handles the click.
        getViewPager().post(new Runnable() {
            @Override
            public void run() {
                ((WelcomeAdapter)getAdapter()).getPage(0).findViewById(R.id.btnGetStarted).setOnClickListener(WelcomeQuick.this);
            }
        });
    }

    @Override
    protected void onPageChanged(int last_page, int new_page) {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnGetStarted) {
            hide();
        }
        else {
            super.onClick(view);
        }
    }

    @Override
    protected void hide(){
        ((WelcomeAdapter)getAdapter()).releaseMediaPlayer();
        // Committed at once, so the flag is stored before the window is hidden.
        Settings.setBooleanPreference(m_context, KEY_NEED_SHOW_WELCOME, false);
        Settings.commit();
        super.hide();
    }

    private boolean m_show_top_panel;
}
