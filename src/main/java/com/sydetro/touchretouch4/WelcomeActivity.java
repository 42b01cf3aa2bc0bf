/*
 * Hosts the welcome window in a plain frame root and recreates the activity on every configuration
 * change, so layouts are chosen again for the new orientation.
 */
package com.sydetro.touchretouch4;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

public class WelcomeActivity extends TR4Activity {
    public static final String SHOW_TOP_PANEL = "ShowTopPanel";

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        // The current layout is saved in a static field before the activity is recreated.
        m_layout = m_welcome.getCurrentLayout();

        super.onConfigurationChanged(newConfiguration);

        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_root = new FrameLayout(this);

        // The top panel choice comes with the start intent, which recreate() keeps. Without it the
        // panel shows.
        m_welcome = new WelcomeQuick(this, m_root, false, getIntent().getBooleanExtra(SHOW_TOP_PANEL, true));

        setCustomContentView(m_root);
    }

    private WelcomeQuick     m_welcome;
    static private int       m_layout;
}
