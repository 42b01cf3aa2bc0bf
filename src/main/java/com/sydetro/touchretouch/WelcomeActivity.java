/*
 * Hosts a WelcomeQuick in a FrameLayout root and keeps its first-launch flag and adapter state
 * across configuration changes. The flag comes from the intent extras, or from saved state when
 * there are none, and a first launch paints the colors and system bars black. On a configuration
 * change, the adapter state and current layout go into static fields and the activity recreates
 * itself. onCreate then applies the stored state to the new adapter once and clears it.
 */
package com.sydetro.touchretouch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.utils.Device;

public class WelcomeActivity extends TRActivity {
    /**
     * Key used both in the intent extras and in the saved instance state.
     */
    public  static final String FIRST_LAUNCH = "FirstLaunch";

    private WelcomeQuick m_welcome;
    private boolean  m_first_launch;
    /**
     * Static so the adapter state survives recreate(); onCreate applies it and clears it.
     */
    private static WelcomeAdapter.WelcomeState state;
    private static int m_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mRoot = new FrameLayout(this);

        Bundle bundle = this.getIntent().getExtras();
        // Intent extras take precedence, and saved state is read only when there are none; a
        // missing key yields false.
        if(bundle != null) m_first_launch = bundle.getBoolean(FIRST_LAUNCH);
        else if(savedInstanceState != null)
        {
            m_first_launch = savedInstanceState.getBoolean(FIRST_LAUNCH);
        }
        if(m_first_launch)
        {
            setMainColor(R.color.black);
            setTintColor(R.color.black);
            setExtraColor(R.color.black);
            Device.updateNavigationAndStatusBarColor(
                    this,
                    getResources().getColor(R.color.black, getTheme()),
                    getResources().getColor(R.color.black,getTheme()),
                    true, 1f);
        }
        m_welcome = new WelcomeQuick(this, mRoot);
        setCustomContentView(mRoot);
        if(state != null)
        {
            ((WelcomeAdapter)m_welcome.getAdapter()).applyState(state);
            // Cleared so the state is applied to only one new adapter.
            state = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        m_layout = m_welcome.getCurrentLayout();
        state = ((WelcomeAdapter)m_welcome.getAdapter()).getState();
        super.onConfigurationChanged(newConfig);
        // recreate() runs onCreate again, where the stored state is applied.
        recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so onCreate can restore it when the intent has no extras.
        outState.putBoolean(FIRST_LAUNCH, m_first_launch);
    }

    public boolean isItFirstLaunch()
    {
        return m_first_launch;
    }
}
