/*
 * Publishes launcher dynamic shortcuts on API 25 and up for three actions: clear, continue and
 * open. Each shortcut starts the given activity class with ACTION_MAIN and a boolean extra, named
 * CLEAR_CACHE, CONTINUE or OPEN_GALLERY, set to true. Each public method that changes shortcuts
 * does nothing below N_MR1 or while LOCK_SHORTCUTS is set. The single-add methods copy the current
 * dynamic list, append one shortcut, remove all and set the list again, then sortShortcuts
 * re-applies the fixed ranks. The ids passed to addShortcuts, enableShortcuts and disableShortcuts
 * are the *_ID strings.
 */
package com.sydetro.touchretouch4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;

public class TR4ShortcutManager {

    /**
     * A global switch: while it is true, every shortcut operation here does nothing.
     */
    public static boolean LOCK_SHORTCUTS = false;

    /**
     * These are the extra keys set to true in the launch intent, not intent actions.
     */
    public final static String CONTINUE = "CONTINUE";
    public final static String CLEAR_CACHE = "CLEAR_CACHE";
    public final static String OPEN_GALLERY = "OPEN_GALLERY";

    /**
     * These are the ShortcutManager ids; sortShortcuts and the enable and disable calls match
     * shortcuts by them.
     */
    public final static String CONTINUE_ID = "continue_work";
    public final static String CLEAR_ID = "clear_cache";
    public final static String OPEN_ID = "open_from";

    /**
     * Replaces the whole dynamic set with the three shortcuts. Display order comes from their
     * ranks (clear 0, continue 1, open 2), not from the order of the list.
     */
    @SuppressLint("NewApi")
    public static void addAllShortcuts(Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ShortcutInfo openShortcut = createOpenShortcut(context, cls);
            ShortcutInfo clearShortcut = createClearShortcut(context, cls);
            ShortcutInfo continueShortcut = createContinueShortcut(context, cls);
            shortcutManager.setDynamicShortcuts(Arrays.asList(
                    clearShortcut,
                    continueShortcut,
                    openShortcut));
        }
    }

    @SuppressLint("NewApi")
    public static void addClearShortcut(Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1&& !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // The current shortcuts are copied into a new ArrayList, so the append happens on a
            // list this method owns.
            ArrayList<ShortcutInfo> newShortcutList = new ArrayList<ShortcutInfo>(shortcutManager.getDynamicShortcuts());
            ShortcutInfo clearShortcut = createClearShortcut(context, cls);
            newShortcutList.add(clearShortcut);
            shortcutManager.removeAllDynamicShortcuts();
            shortcutManager.setDynamicShortcuts(newShortcutList);
            sortShortcuts(context, shortcutManager);
        }
    }

    @SuppressLint("NewApi")
    public static void addContinueShortcut(Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> newShortcutList = new ArrayList<ShortcutInfo>(shortcutManager.getDynamicShortcuts());
            ShortcutInfo continueShortcut = createContinueShortcut(context, cls);
            newShortcutList.add(continueShortcut);
            shortcutManager.removeAllDynamicShortcuts();
            shortcutManager.setDynamicShortcuts(newShortcutList);
            sortShortcuts(context, shortcutManager);
        }
    }

    @SuppressLint("NewApi")
    public static void addOpenShortcut(Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> newShortcutList = new ArrayList<ShortcutInfo>(shortcutManager.getDynamicShortcuts());
            ShortcutInfo openShortcut = createOpenShortcut(context, cls);

            newShortcutList.add(openShortcut);
            shortcutManager.removeAllDynamicShortcuts();
            shortcutManager.setDynamicShortcuts(newShortcutList);

            sortShortcuts(context, shortcutManager);
        }
    }

    /**
     * Only CONTINUE_ID and CLEAR_ID are recognized, and other ids, including OPEN_ID, are skipped.
     * For example, ["continue_work", "open_from"] adds only the continue shortcut.
     * addDynamicShortcuts updates an existing shortcut that has the same id, and appends the rest.
     */
    @SuppressLint("NewApi")
    public static void addShortcuts(ArrayList<String> ids, Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> newShortcutList = new ArrayList<ShortcutInfo>();
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).equals(CONTINUE_ID))
                    newShortcutList.add(createContinueShortcut(context, cls));
                else if (ids.get(i).equals(CLEAR_ID))
                    newShortcutList.add(createClearShortcut(context, cls));
            }
            shortcutManager.addDynamicShortcuts(newShortcutList);
            sortShortcuts(context, shortcutManager);
        }
    }

    /**
     * Clear gets rank 0, so it sorts first among these shortcuts.
     */
    @SuppressLint("NewApi")
    private static ShortcutInfo createClearShortcut(Context context, Class<?> cls) {
        Resources resources = context.getResources();
        return new ShortcutInfo.Builder(context, CLEAR_ID)
                .setShortLabel(resources.getString(R.string.ios_clear_edits_6734afd).toString())
                .setLongLabel(resources.getString(R.string.ios_clear_edits_6734afd).toString())
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_remove))
                .setIntent(createIntent(CLEAR_CACHE, context, cls))
                .setRank(0)
                .build();
    }

    @SuppressLint("NewApi")
    private static ShortcutInfo createContinueShortcut(Context context, Class<?> cls) {
        Resources resources = context.getResources();
        return new ShortcutInfo.Builder(context, CONTINUE_ID)
                .setShortLabel(resources.getString(R.string.ios_continue_7ce7220).toString())
                .setLongLabel(resources.getString(R.string.ios_continue_7ce7220).toString())
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_continue))
                .setIntent(createIntent(CONTINUE, context, cls))
                .setRank(1)
                .build();
    }

    /**
     * ACTION_MAIN is the intent action, and the action argument becomes the key of a true boolean
     * extra. For example, CLEAR_CACHE yields the extra "CLEAR_CACHE" = true on an explicit intent
     * for cls.
     */
    @SuppressLint("NewApi")
    private static Intent createIntent(String action, Context context, Class<?> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, cls);
        intent.putExtra(action, true);
        return intent;
    }

    @SuppressLint("NewApi")
    private static ShortcutInfo createOpenShortcut(Context context, Class<?> cls) {
        Resources resources = context.getResources();
        return new ShortcutInfo.Builder(context, OPEN_ID)
                .setShortLabel(resources.getString(R.string.ios_albums_06444f5).toString())
                .setLongLabel(resources.getString(R.string.ios_albums_06444f5).toString())
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_open))
                .setIntent(createIntent(OPEN_GALLERY, context, cls))
                .setRank(2)
                .build();
    }

    /**
     * Matches shortcuts by the given *_ID strings. A disabled shortcut can no longer be launched
     * from the launcher.
     */
    @SuppressLint("NewApi")
    public static void disableShortcuts(ArrayList<String> ids, Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.disableShortcuts(ids);
        }
    }

    @SuppressLint("NewApi")
    public static void enableShortcuts(ArrayList<String> ids, Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.enableShortcuts(ids);
        }
    }

    /**
     * Returns a new list on each call, [continue_work, clear_cache], which are the two ids
     * addShortcuts recognizes; OPEN_ID is not included.
     */
    public static ArrayList<String> getAdditionalButtonsIDs() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(CONTINUE_ID);
        ids.add(CLEAR_ID);
        return ids;
    }

    @SuppressLint("NewApi")
    public static void removeShortcuts(Context context, Class<?> cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * The builders carry only an id and a rank, so updateShortcuts changes just the rank of
     * shortcuts that are already published. Ids that are not published are ignored, so nothing is
     * added here.
     */
    @SuppressLint("NewApi")
    private static void sortShortcuts(Context context, ShortcutManager shortcutManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !LOCK_SHORTCUTS) {
            shortcutManager.updateShortcuts(Arrays.asList(
                    new ShortcutInfo.Builder(context, OPEN_ID)
                            .setRank(2).build(),
                    new ShortcutInfo.Builder(context, CONTINUE_ID)
                            .setRank(1).build(),
                    new ShortcutInfo.Builder(context, CLEAR_ID)
                            .setRank(0).build()
            ));
        }
    }
}
