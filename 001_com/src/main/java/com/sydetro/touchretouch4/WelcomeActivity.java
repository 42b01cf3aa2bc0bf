package com.sydetro.touchretouch4;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

public class WelcomeActivity extends TR4Activity {
    public static final String SHOW_TOP_PANEL = "ShowTopPanel";

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        // Stored in a static field so the current layout outlives this instance, which recreate()
        // replaces.
        m_layout = m_welcome.getCurrentLayout();

        super.onConfigurationChanged(newConfiguration);

        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_root = new FrameLayout(this);

        // Restores the top panel choice after recreation. A fresh start always shows the panel.
        if(savedInstanceState != null){
            m_welcome = new WelcomeQuick(this, m_root, false, savedInstanceState.getBoolean(SHOW_TOP_PANEL));
        }
        else {
            m_welcome = new WelcomeQuick(this, m_root, false, true);
        }

        setCustomContentView(m_root);
    }

    private WelcomeQuick     m_welcome;
    static private int       m_layout;
}
