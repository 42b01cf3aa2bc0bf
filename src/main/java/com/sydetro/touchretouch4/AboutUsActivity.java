/*
 * Shows an InfoQuick information screen and keeps the user's current screen across configuration
 * changes. onConfigurationChanged saves the layout and the welcome pager's position into static
 * fields and recreates the activity. The next onCreate restores both, then clears the saved
 * layout.
 */
package com.sydetro.touchretouch4;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.utils.Device;

public class AboutUsActivity extends TR4Activity
{
    private InfoQuick m_info;
    /**
     * Static so it survives recreate(); zero means there is nothing to restore.
     */
    private static int m_layout = 0;
    private static int m_welcome_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_root = new FrameLayout(this);
        m_info = new InfoQuick(this, m_root, false);
        setCustomContentView(m_root);

        if (m_layout != 0 && m_layout != R.layout.view_info_main_quick)
        {

            // The saved about layout is chosen again for the new orientation, e.g. view_about_mw
            // saved in landscape becomes view_about after turning to portrait.
            if (m_layout == R.layout.view_about || m_layout == R.layout.view_about_mw)
                m_layout = (isShowInWindow() || Device.getOrientation(this) == Device.ORIENTATION_PORTRAIT) ? R.layout.view_about : R.layout.view_about_mw;

            m_info.setCurrentLayout(m_layout);
            if (m_layout == R.layout.view_welcome_info_page)
            {
                // Posted so the lookup runs after the views are attached; the inner post delays
                // page selection by one more pass.
                m_root.post(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        final ViewPager vp = (ViewPager) m_root.findViewById(R.id.pagerWelcomeInner);
                        // Positions outside 1 to count-1 are skipped, since page 0 is already
                        // showing.
                        if (vp != null && m_welcome_page > 0 && m_welcome_page < vp.getAdapter().getCount())
                        {
                            vp.post(new Runnable() {
                                @Override
                                public void run() {
                                    vp.setCurrentItem(m_welcome_page);
                                }
                            });
                        }
                    }
                });
            }

            // Cleared so a later fresh launch opens the default screen.
            m_layout = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (m_info != null)
            m_layout =  m_info.getCurrentLayout();

        if (m_layout == R.layout.view_welcome_info_page)
        {
            final ViewPager vp = (ViewPager) m_root.findViewById(R.id.pagerWelcomeInner);
            if (vp != null) {
                m_welcome_page = vp.getCurrentItem();
            }
        }

        m_info = null;
        super.onConfigurationChanged(newConfig);
        recreate();
    }
}
