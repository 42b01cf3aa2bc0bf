/*
 * Changes the launcher icon by switching which launcher component is enabled, and stores the
 * chosen id in Settings. Id 1 maps to the main activity, and ids 2 to 6 map to numbered activity
 * aliases.
 */
package com.sydetro.touchretouch.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sydetro.touchretouch.Settings;

public class LaunchIcon {
    private final static int LOWEST_ID = 1;
    private final static int DEFAULT_ID = LOWEST_ID;
    private final static int HIGHEST_ID = 6;

    public static boolean isAppIconCanBeChanged() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static void setNewIcon(Activity _base, int _id) {
        int prev_id = Settings.getAppLaunchIconID(_base);
        // This check runs before the range check, so an id equal to the stored one returns quietly
        // even if it is out of range.
        if (_id == prev_id) {
            return;
        }
        if (_id < LOWEST_ID || _id > HIGHEST_ID) {
            throw new IllegalArgumentException("activity-alias id should be between [ " + LOWEST_ID + " ] and [ " + HIGHEST_ID + " ]"
                    + " id: " + _id);
        }
        // The new id is stored and committed before the package manager calls are made.
        Settings.setAppLaunchIconID(_base, _id);
        Settings.commit();

        PackageManager pm = _base.getPackageManager();

        ComponentName component = new ComponentName(_base, (prev_id == DEFAULT_ID) ? getMainActivity(_base) : getMainActivityAlias(_base, prev_id));
        // The previous component is disabled before the new one is enabled. DONT_KILL_APP keeps
        // the running process alive through both changes.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        component = new ComponentName(_base, (_id == DEFAULT_ID) ? getMainActivity(_base) : getMainActivityAlias(_base, _id));
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    private static String getMainActivity(Activity _base) {
        return _base.getPackageName() + ".MainActivityCH";
    }

    private static String getMainActivityAlias(Activity _base, int _id) {
        return _base.getPackageName() + ".MainActivityCHAlias" + _id;
    }

}
