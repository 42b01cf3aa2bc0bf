/*
 * Base activity that applies shared window setup. It caps the font scale, locks devices not
 * reported as TABLET by Device.getRealType to portrait, colors the system bars, and shows or hides
 * the status bar according to multi-window mode. attachBaseContext runs before onCreate and
 * overrides the configuration there. onCreate and onMultiWindowModeChanged both go through
 * manageStatusBarVisibility, and finish adds a fade transition for every subclass.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;

public class TRActivityBase extends AppCompatActivity {


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemOperations.d("getUIThemeLook onCreate");

        // Multi-window mode exists only from Android N, so the visibility call is made only from N
        // onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode())
                manageStatusBarVisibility(true);
            else
                manageStatusBarVisibility(false);
        }

        try {
            // Every device except those where Device.getRealType returns TABLET is locked to portrait.
            // A failure here is logged and does not stop onCreate.
            if (Device.getRealType(this) != Device.TABLET) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            SystemOperations.e("TR4ActivityBase onCreate " + e);
            e.printStackTrace();
        }

        // On P and later both bars get the main color, and manageStatusBarVisibility never hides
        // the status bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Device.setStatusBarColor(this, R.color.main_color);
            Device.setNavigationBarColor(this, Device.getNavigationBarColor(R.color.main_color));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Caps the font scale at 1.3: a system scale of 1.5 is applied as 1.3, while 1.2 is left
        // unchanged. The override uses a copy, so the incoming configuration object is not
        // modified, and it is applied before super.attachBaseContext.
        if (newBase.getResources().getConfiguration().fontScale > 1.3f) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.fontScale = 1.3f;
            applyOverrideConfiguration(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemOperations.d("getUIThemeLook onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("getUIThemeLook:", "onConfigurationChanged()");
        // Only logs the night mode; no theme is changed here.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("getUIThemeLook:", "UI_MODE_NIGHT_NO");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("getUIThemeLook:", "UI_MODE_NIGHT_YES");
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists, so Device.setCutoutMode has a window to act on.
        Device.setCutoutMode(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        manageStatusBarVisibility(isInMultiWindowMode);
    }

    /**
     * In multi-window mode the status bar is shown and colored. Outside it, the bar is hidden only
     * below Android P; on P and later it keeps its current state.
     */
    private void manageStatusBarVisibility(boolean inMultiMode) {
        if (inMultiMode) {
            Device.showStatusBar(this);
            Device.setStatusBarColor(this, R.color.main_color);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Device.hideStatusBar(this);
            }
        }
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Reports false before Android N, so callers such as TRActivity.setBounds can call this on
        // any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.isInMultiWindowMode();
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is set after super.finish and replaces the default close animation.
        overridePendingTransition(R.anim.a_fade_in, R.anim.a_fade_out);
    }



}
