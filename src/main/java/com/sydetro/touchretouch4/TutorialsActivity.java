/*
 * Shows the tutorials screen and keeps the tutorial page that was open across configuration
 * changes. The activity handles the change by recreating itself, and the static m_layout carries
 * the open page over to the new instance. onCreate then picks the "_mw" or regular layout variant
 * for the new device state and resets m_layout.
 */
package com.sydetro.touchretouch4;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.utils.Device;

public class TutorialsActivity extends TR4Activity
{
    private TutorialsQuick m_tutorials;
    /**
     * Static so it survives recreate(), which replaces this activity instance; 0 means nothing was
     * saved.
     */
    private static int m_layout;
    public static boolean m_expanded;

    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        // Save the open page before recreating, because the new instance starts with a fresh
        // TutorialsQuick.
        if ( m_tutorials != null )
            m_layout = m_tutorials.getCurrentLayout();
        m_tutorials = null;

        super.onConfigurationChanged( _newConfig );

        recreate();
    }

    @Override
    protected void onCreate( Bundle state )
    {
        super.onCreate( state );

        m_root = new FrameLayout( this );
        m_tutorials = new TutorialsQuick( this, m_root, false );
        setCustomContentView( m_root );

        // With nothing saved, or with the main quick page saved, the default page from the
        // constructor stays.
        if ( m_layout == 0 || m_layout == R.layout.view_tutorials_main_quick || m_layout == R.layout.view_tutorials_main_quick_mw )
            return;

        // Switch between the regular and the "_mw" variant of the saved tutorial layout
        if ( !isShowInWindow() && Device.getOrientation( this ) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Device.getRealType( this ) == Device.TABLET )
        {
            // Tablets in portrait outside window mode get the "_mw" variant, e.g.
            // view_tutorials_remove_lines becomes view_tutorials_remove_lines_mw. A value that is
            // already the right variant matches no branch and stays.
            if ( m_layout == R.layout.view_tutorials_remove_objects )
                m_layout = R.layout.view_tutorials_remove_objects_mw;
            else
            if ( m_layout == R.layout.view_tutorials_remove_lines )
                m_layout = R.layout.view_tutorials_remove_lines_mw;
            else
            if ( m_layout == R.layout.view_tutorials_remove_objects_quick )
                m_layout = R.layout.view_tutorials_remove_objects_quick_mw;
            else
            if ( m_layout == R.layout.view_tutorials_remove_blemishes )
                m_layout = R.layout.view_tutorials_remove_blemishes_mw;
            else
            if ( m_layout == R.layout.view_tutorials_using_clone_stamp )
                m_layout = R.layout.view_tutorials_using_clone_stamp_mw;
        }
        else
        {
            // Every other state maps "_mw" variants back to the regular layout, e.g. after
            // rotating a tablet to landscape.
            if ( m_layout == R.layout.view_tutorials_remove_objects_mw )
                m_layout = R.layout.view_tutorials_remove_objects;
            else
            if ( m_layout == R.layout.view_tutorials_remove_lines_mw )
                m_layout = R.layout.view_tutorials_remove_lines;
            else
            if ( m_layout == R.layout.view_tutorials_remove_objects_quick_mw )
                m_layout = R.layout.view_tutorials_remove_objects_quick;
            else
            if ( m_layout == R.layout.view_tutorials_remove_blemishes_mw )
                m_layout = R.layout.view_tutorials_remove_blemishes;
            else
            if ( m_layout == R.layout.view_tutorials_using_clone_stamp_mw )
                m_layout = R.layout.view_tutorials_using_clone_stamp;
        }

        m_tutorials.setCurrentLayout( m_layout );
        // Reset so a later fresh launch does not reopen this page.
        m_layout = 0;
    }

}
