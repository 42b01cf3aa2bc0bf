/*
 * Stores the editor's user preferences under fixed key strings, using the typed boolean and int
 * helpers from the base Settings class, with one static setter and getter per key. Most getters
 * take the default from the caller. The OA-algorithm flag, the launch counter and the launch icon
 * id fix theirs here (false, 0 and 1). Only increaseAppLaunchCounter reads before it writes and
 * then calls commit(); every other setter just calls the base setter.
 */
package com.sydetro.touchretouch;

import android.content.Context;

/**
 * Helper class for application settings
 */
public class Settings extends com.sydetro.photoeditor.Settings {

    /**
     * These string values are the stored key names. Changing one orphans values saved under the
     * old string, and reads then return the default.
     */
    private static final String PREF_ASK_FOR_CHANGES     = "AskForUnappliedChanges";
    /**
     * The constant's name and its key string differ. The menu auto-hide setter and getter both use
     * this string.
     */
    private static final String PREF_AUTO_HIDE_MENUS     = "AutoHideLevels";
    private static final String PREF_ALLOW_PHOTO_UNCROPPING = "AllowPhotoUncropping";
    /**
     * A boolean key, so the retouch mode has only two states.
     */
    private static final String PREF_RETOUCH_MODE     = "RetouchMode";
    private static final String PREF_KEEP_HISTORY        = "KeepHistory";
    private static final String PREF_SHOW_FILE_NAME_DIALOG= "ShowFileNameDialog";
    private static final String PREF_SHOW_HELP_RETOUCH_DIALOG= "ShowHelpRetouchDialog";
    /**
     * This key has no PREF_ prefix, but it is used the same way as the others.
     */
    private static final String WRITE_EXTERNAL_STORAGE_DENIED = "WriteExternalStorageDenied";
    private static final String PREF_RETOUCH_UI_THEME    = "RetouchUITheme";
    private static final String PREF_USE_OA_RETOUCH_ALGORITHM = "UseOARetouchAlgorithm";
    private static final String PREF_FINGER_HINT_VISIBILITY = "FingerHintVisibility";
    private static final String PREF_INCLUDE_SELECTION_ENABLED = "IncludeSelectionEnabled";
    private static final String PREF_UNDO_DOT_ENABLED = "UndoDotEnabled";
    private final static String PREF_INFO_DOT_ENABLED = "InfoDotEnabled";
    private final static String PREF_INFO_DOT_ANIMATION_ENABLED = "InfoDotAnimationEnabled";
    private final static String PREF_APP_LAUNCH_COUNTER  = "AppLaunchCounter"; // Application launch counter.
    private final static String PREF_APP_LAUNCH_ICON     = "AppLaunchIcon";
    private final static String PREF_APP_ANALYTICS_ENABLED    = "AppAnalyticsEnabled";

    // *********************************************************************************************
    public static void setAutoHideMenus(Context ctx, boolean autoHide) {
        // Writes under the key string "AutoHideLevels".
        setBooleanPreference(ctx, PREF_AUTO_HIDE_MENUS, autoHide);
    }
    public static void setAskForChanges(Context ctx, boolean askForChanges) {
        setBooleanPreference(ctx, PREF_ASK_FOR_CHANGES, askForChanges);
    }

    public static void setAllowPhotoUncropping(Context ctx, boolean allowUncropping) {
        setBooleanPreference(ctx, PREF_ALLOW_PHOTO_UNCROPPING, allowUncropping);
    }

    public static void setKeepHistory(Context ctx, boolean keepHistory) {
        setBooleanPreference(ctx, PREF_KEEP_HISTORY, keepHistory);
    }

    public static void setShowFileNameDialog(Context ctx, boolean showFileNameDialog) {
        setBooleanPreference(ctx, PREF_SHOW_FILE_NAME_DIALOG, showFileNameDialog);
    }

    public static void setShowHelpRetouchDialog(Context ctx, boolean showHelpRetouchDialog) {
        setBooleanPreference(ctx, PREF_SHOW_HELP_RETOUCH_DIALOG, showHelpRetouchDialog);
    }

    /**
     * Stores a single boolean; the getter returns the caller's default until this has been called.
     */
    public static void setRetouchMode(Context ctx, boolean retouchMode) {
        setBooleanPreference(ctx, PREF_RETOUCH_MODE, retouchMode);
    }

    public static boolean getAutoHideMenus(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_AUTO_HIDE_MENUS, defaultValue);
    }

    public static boolean getAskForChanges(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_ASK_FOR_CHANGES, defaultValue);
    }

    public static boolean getAllowPhotoUncropping(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_ALLOW_PHOTO_UNCROPPING, defaultValue);
    }

    public static boolean getKeepHistory(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_KEEP_HISTORY, defaultValue);
    }

    public static boolean getShowFileNameDialog(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_SHOW_FILE_NAME_DIALOG, defaultValue);
    }

    public static boolean getShowHelpRetouchDialog(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_SHOW_HELP_RETOUCH_DIALOG, defaultValue);
    }

    public static boolean getRetouchMode(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, PREF_RETOUCH_MODE, defaultValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setDeniedWriteToExternalStorage(Context ctx, boolean allowed) {
        // The argument is stored as the denied flag exactly as it is passed.
        setBooleanPreference(ctx, WRITE_EXTERNAL_STORAGE_DENIED, allowed);
    }
    public static boolean getDeniedWriteToExternalStorage(Context ctx, boolean defaultValue) {
        return getBooleanPreference(ctx, WRITE_EXTERNAL_STORAGE_DENIED, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Changes the UI LOOK of Touch Retouch.
    public static void setUIThemeLook(Context ctx, int uiThemeId) {
        // Stores the theme id as a raw int; nothing here checks its range.
        setIntPreference(ctx, PREF_RETOUCH_UI_THEME, uiThemeId);
    }
    /**
     * Returns the caller's default when no theme has been stored.
     */
    public static int getUIThemeLook(Context ctx, int defaultValue) {
        return getIntPreference(ctx, PREF_RETOUCH_UI_THEME, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Switches the retouch algorithm to the OA algorithm.
    public static void setOARetouchEnabled(Context ctx, boolean oa) {
        setBooleanPreference(ctx, PREF_USE_OA_RETOUCH_ALGORITHM, oa);
    }
    /**
     * Takes no default parameter and returns false when the flag was never set.
     */
    public static boolean getOARetouchEnabled(Context ctx) {
        return getBooleanPreference(ctx, PREF_USE_OA_RETOUCH_ALGORITHM, false);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setFingerHintVisibility(Context ctx, boolean visibility) {
        setBooleanPreference(ctx, PREF_FINGER_HINT_VISIBILITY, visibility);
    }
    public static boolean getFingerHintVisibility(Context ctx, boolean defaultVisibility) {
        return getBooleanPreference(ctx, PREF_FINGER_HINT_VISIBILITY, defaultVisibility);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setSelectionEnabled(Context ctx, boolean visibility) {
        // Despite the parameter name, this stores the include-selection enabled flag.
        setBooleanPreference(ctx, PREF_INCLUDE_SELECTION_ENABLED, visibility);
    }
    public static boolean getSelectionEnabled(Context ctx, boolean defaultVisibility) {
        return getBooleanPreference(ctx, PREF_INCLUDE_SELECTION_ENABLED, defaultVisibility);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setUndoDotEnabled(Context ctx, boolean visibility) {
        // Each dot feature has its own key, so undo, info and info-animation flags change
        // independently.
        setBooleanPreference(ctx, PREF_UNDO_DOT_ENABLED, visibility);
    }
    public static boolean getUndoDotEnabled(Context ctx, boolean defaultVisibility) {
        return getBooleanPreference(ctx, PREF_UNDO_DOT_ENABLED, defaultVisibility);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setInfoDotEnabled(Context ctx, boolean visibility) {
        setBooleanPreference(ctx, PREF_INFO_DOT_ENABLED, visibility);
    }
    public static boolean getInfoDotEnabled(Context ctx, boolean defaultVisibility) {
        return getBooleanPreference(ctx, PREF_INFO_DOT_ENABLED, defaultVisibility);
    }

    /**
     * Separate from setInfoDotEnabled, so the animation flag can differ from the dot's own flag.
     */
    public static void setInfoDotAnimationEnabled(Context ctx, boolean visibility) {
        setBooleanPreference(ctx, PREF_INFO_DOT_ANIMATION_ENABLED, visibility);
    }
    public static boolean getInfoDotAnimationEnabled(Context ctx, boolean defaultVisibility) {
        return getBooleanPreference(ctx, PREF_INFO_DOT_ANIMATION_ENABLED, defaultVisibility);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void increaseAppLaunchCounter(Context ctx) {
        // Reads the current count, with 0 when unset, and stores one more: the first call stores 1
        // and a stored 4 becomes 5.
        setIntPreference(ctx, PREF_APP_LAUNCH_COUNTER, getAppLaunchCounter(ctx) + 1);
        // This is the only setter in this class that calls commit() after writing.
        commit();
    }
    public static int getAppLaunchCounter(Context ctx) {
        // Returns 0 before the first increase.
        return getIntPreference(ctx, PREF_APP_LAUNCH_COUNTER, 0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setAppLaunchIconID(Context ctx, int id) {
        setIntPreference(ctx, PREF_APP_LAUNCH_ICON, id);
    }
    public static int getAppLaunchIconID(Context ctx) {
        // Returns 1 when no icon id has been stored.
        return getIntPreference(ctx, PREF_APP_LAUNCH_ICON, 1);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setAnalyticsEnabled(Context ctx, boolean isEnabled) {
        // Stores the caller's choice; nothing in this class reads it except getAnalyticsEnabled.
        setBooleanPreference(ctx, PREF_APP_ANALYTICS_ENABLED, isEnabled);
    }
    public static boolean getAnalyticsEnabled(Context ctx, boolean defaultEnabled) {
        return getBooleanPreference(ctx, PREF_APP_ANALYTICS_ENABLED, defaultEnabled);
    }

}
