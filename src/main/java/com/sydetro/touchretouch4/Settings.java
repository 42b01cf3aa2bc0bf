/*
 * Typed getters and setters for a fixed set of boolean preferences. Each pair passes one private
 * key constant to getBooleanPreference or setBooleanPreference, inherited from the base Settings
 * class. Getters hand the caller's default value through unchanged.
 */
package com.sydetro.touchretouch4;

import android.content.Context;

public class Settings extends com.sydetro.photoeditor.Settings {
    public static boolean getAllowPhotoUncropping(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_ALLOW_PHOTO_UNCROPPING, default_value);
    }

    public static boolean getAskForChanges(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_ASK_FOR_CHANGES, default_value);
    }

    /**
     * Reads and writes the key "AutoHideLevels", not a key named after the method.
     */
    public static boolean getAutoHideMenus(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_AUTO_HIDE_MENUS, default_value);
    }

    /**
     * Shares its key with setDeniedWriteToExternalStorage; that constant has no PREF_ prefix,
     * unlike the others.
     */
    public static boolean getDeniedWriteToExternalStorage(Context context, boolean default_value) {
        return getBooleanPreference(context, WRITE_EXTERNAL_STORAGE_DENIED, default_value);
    }

    public static boolean getKeepHistory(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_KEEP_HISTORY, default_value);
    }

    public static boolean getRetouchMode(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_RETOUCH_MODE, default_value);
    }

    public static boolean getShowFileNameDialog(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_SHOW_FILE_NAME_DIALOG, default_value);
    }

    public static boolean getShowHelpRetouchDialog(Context context, boolean default_value) {
        return getBooleanPreference(context, PREF_SHOW_HELP_RETOUCH_DIALOG, default_value);
    }

    /**
     * Setters write to the same keys their matching getters read, so each pair round-trips one
     * stored boolean.
     */
    public static void setAllowPhotoUncropping(Context context, boolean value) {
        setBooleanPreference(context, PREF_ALLOW_PHOTO_UNCROPPING, value);
    }

    public static void setAskForChanges(Context context, boolean value) {
        setBooleanPreference(context, PREF_ASK_FOR_CHANGES, value);
    }

    public static void setAutoHideMenus(Context context, boolean value) {
        setBooleanPreference(context, PREF_AUTO_HIDE_MENUS, value);
    }

    public static void setDeniedWriteToExternalStorage(Context context, boolean value) {
        setBooleanPreference(context, WRITE_EXTERNAL_STORAGE_DENIED, value);
    }

    public static void setKeepHistory(Context context, boolean value) {
        setBooleanPreference(context, PREF_KEEP_HISTORY, value);
    }

    public static void setRetouchMode(Context context, boolean value) {
        setBooleanPreference(context, PREF_RETOUCH_MODE, value);
    }

    public static void setShowFileNameDialog(Context context, boolean value) {
        setBooleanPreference(context, PREF_SHOW_FILE_NAME_DIALOG, value);
    }

    public static void setShowHelpRetouchDialog(Context context, boolean value) {
        setBooleanPreference(context, PREF_SHOW_HELP_RETOUCH_DIALOG, value);
    }

    /**
     * These strings are the stored preference names. Changing one leaves values already saved
     * under the old name unread, and the getter falls back to its default.
     */
    private static final String PREF_ALLOW_PHOTO_UNCROPPING= "AllowPhotoUncropping";
    private static final String PREF_ASK_FOR_CHANGES= "AskForUnappliedChanges";
    private static final String PREF_AUTO_HIDE_MENUS = "AutoHideLevels";
    private static final String WRITE_EXTERNAL_STORAGE_DENIED= "WriteExternalStorageDenied";
    private static final String PREF_KEEP_HISTORY= "KeepHistory";
    private static final String PREF_RETOUCH_MODE= "RetouchMode";
    private static final String PREF_SHOW_FILE_NAME_DIALOG= "ShowFileNameDialog";
    private static final String PREF_SHOW_HELP_RETOUCH_DIALOG= "ShowHelpRetouchDialog";
}
