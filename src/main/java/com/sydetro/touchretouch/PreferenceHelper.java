/*
 * Gives static access to the app's default SharedPreferences through one stored context; init must
 * run before getValue, setValue or remove, since they all use that context.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private static Context context;

    public static void init(Context context) {
        PreferenceHelper.context = context;
    }

    public static String getValue(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null);
    }

    public static void setValue(String key, String value) {
        // apply writes asynchronously, so this returns before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

}
