/*
 * Tablet export panel. On Android N and later it hands show and hide to the base class unless the
 * tablet layout (tagged "sw500dp") is loaded; otherwise it animates the background and panel
 * itself while the GL thread is suspended. The layout choice and the settings sizes switch to
 * multi-window variants. The pager page is recorded before a configuration change and restored by
 * init.
 */
package com.sydetro.touchretouch4.UIMenus.Tablets;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.UIMenus.UIMenu;

public class ExportPanel extends com.sydetro.touchretouch4.UIMenus.ExportPanel
{
    private View m_export_panel, m_export_bg;
    private int m_curr_page;

    public ExportPanel(UIMenu menu)
    {
        super(menu);
    }
//multywin
    private boolean isTabletLayoutLoaded(){
        // Any failure, such as a missing view or a null tag, is logged and treated as the tablet
        // layout not being loaded.
        try {
            if(findViewById(R.id.viewExport).getTag().toString().equals("sw500dp"))
                return true;
            else
                return false;
        }
        catch (Exception e){
            SystemOperations.e("isTabletLayoutLoaded " + e);
            return false;
        }
    }
    @Override
    protected int getLayoutId()
    {
        int layout = R.layout.view_export_panel_quick;

        //check multy window mode and ste appropriate layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && m_context.isInMultiWindowMode()) {
            layout = R.layout.view_export_panel_quick_mw;
        }
        return layout;
    }

    @Override
    public void show()
    {
        // Before N the condition short-circuits, so the custom animation always runs there.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !isTabletLayoutLoaded())//multywin
            super.show();
        else {
            // Suspends the GL thread, and show itself never resumes it; it is resumed when hide's
            // animation ends or by onConfigurationChanged.
            m_context.suspendGLThread();
            m_view.setVisibility(View.VISIBLE);

            // Hides both views first so the 300 ms fade and slide start from hidden.
            m_export_bg.setVisibility(View.INVISIBLE);
            m_export_panel.setVisibility(View.INVISIBLE);
            showView(m_export_bg, getAnimation(R.anim.fade_in, 300L));
            showView(m_export_panel, getAnimation(R.anim.show_bottom, 300L));
        }
    }

    @Override
    public void hide()
    {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !isTabletLayoutLoaded())//multywin
            super.hide();
        else {
            // Saves the settings before the animation starts, so they are kept even though the
            // panel is removed only when the animation ends.
            saveExportSettings();

            m_context.suspendGLThread();
            onStartHiding();

            // The panel slide-out and the background fade run together; only the panel's end
            // listener removes the panel and resumes the GL thread.
            hideView(m_export_panel, getAnimation(R.anim.hide_bottom, 300L, new AnimationEndListener()
                    {
                        @Override
                        public void complete()
                        {
                            ExportPanel.this.remove();
                            ExportPanel.this.m_context.runGLThread();
                        }
                    }
            ));
            hideView(m_export_bg, getAnimation(R.anim.fade_out, 300L));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration new_config)
    {
        super.onConfigurationChanged(new_config);
        m_context.runGLThread();
    }

    @Override
    public void onConfigurationGoingToChange(Configuration new_config)
    {
        super.onConfigurationGoingToChange(new_config);
        // Records the current export tab so init can reopen it after the views are rebuilt; it
        // starts at 0.
        m_curr_page = ((ViewPager) findViewById(R.id.pagerExportWith)).getCurrentItem();
    }

    @Override
    protected void init(Bundle state)
    {
        super.init(state);

        m_export_bg = findViewById(R.id.exportBG);
        m_export_panel = findViewById(R.id.exportPanel);

        // show current tab
        ((ViewPager) findViewById(R.id.pagerExportWith)).setCurrentItem(m_curr_page);
    }

    @Override
    protected void resizeExportSettings(View pager)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        m_context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Switches the header height to the quick top-panel dimension in multi-window mode, in
        // either orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && m_context.isInMultiWindowMode())
            m_header_height = (int) m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && m_context.isInMultiWindowMode() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT)
        {
            // In multi-window portrait, both settings heights are fixed at 250 dp converted to
            // pixels, for example 500 px at density 2.0, before the base class sizes the pager.
            m_settings_collapsed_height = m_settings_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250.f, metrics);
            super.resizeExportSettings(pager);
        }
        else {
            super.resizeExportSettings(pager);
        }
    }

    @Override
    protected void resizeQualityBlock(int to_height, int duration)
    {
        // In multi-window portrait, the quality block fades in when to_height is positive and
        // fades out at zero or below, ignoring the height value itself; all other cases resize
        // through the base class.
        if (Device.isInMultiWindowMode(m_context) && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT) {
            if (to_height > 0)
                showView(m_quality_block, getAnimation(R.anim.fade_in, duration));
            else
                hideView(m_quality_block, getAnimation(R.anim.fade_out, duration));
        } else {
            super.resizeQualityBlock(to_height, duration);
        }
    }
}
