/*
 * Base activity that sets up window chrome. In onCreate it toggles fullscreen by multi-window
 * state, locks non-tablet devices to portrait, and on API 28+ paints the status and navigation
 * bars black. The fullscreen choice is reapplied whenever multi-window mode changes, and the
 * cutout mode is set once the window is attached.
 */
package com.sydetro.touchretouch4;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;

public class TR4ActivityBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 24) {
            manageStatusBarVisibility(isInMultiWindowMode());
        }

        try {
            // Any failure while detecting the device type is logged and leaves the orientation
            // unlocked.
            if (Device.getRealType(this) != Device.TABLET) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            SystemOperations.e("TR4ActivityBase onCreate " + e);
            e.printStackTrace();
        }



        if (Build.VERSION.SDK_INT >= 28) {
            Device.setStatusBarColor(this, R.color.black);
            Device.setNavigationBarColor(this, Device.getNavigationBarColor(R.color.black));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Device.setCutoutMode(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        manageStatusBarVisibility(isInMultiWindowMode);
    }

    @SuppressLint("NewApi")
    private void manageStatusBarVisibility(boolean isInMultiWindowMode) {
        // In multi-window mode the status bar is shown and coloured with status_bar_color. Outside
        // it, fullscreen is added only below API 28 (P); on 28+ the bar stays visible.
        if (isInMultiWindowMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Before API 24 (N) the platform has no multi-window mode, so the method returns false
        // without calling the super method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return super.isInMultiWindowMode();
        }
        return false;
    }
}
