/*
 * Publishes the launcher's app shortcuts through the platform ShortcutManager: three fixed
 * shortcuts (open, continue, clear), each launching the given activity class with a boolean extra
 * that names the chosen action. Builder methods create each ShortcutInfo with a fixed rank. The
 * add methods merge them into the current dynamic set, and sortShortcuts then rewrites the ranks
 * so the order stays clear, continue, open. Every method that reaches ShortcutManager does nothing
 * below API 25, where that service does not exist, or while LOCK_SHORTCUTS is true.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TRShortcutManager {
    /**
     * Shortcut IDs: addShortcuts matches on these, the ID lists for enableShortcuts and
     * disableShortcuts are made of them, and sortShortcuts uses them to target the ranks.
     */
    public static final String CLEAR_ID = "clear_cache";
    public static final String CONTINUE_ID = "continue_work";
    public static final String OPEN_ID = "open_from";
    /**
     * Intent extra keys; createIntent stores the chosen one as a boolean true extra, so the
     * launched activity can tell which shortcut started it.
     */
    public static final String CLEAR_CACHE = "CLEAR_CACHE";
    public static final String OPEN_GALLERY = "OPEN_GALLERY";
    public static final String CONTINUE = "CONTINUE";
    /**
     * Global switch checked by every method that touches ShortcutManager; while it is true, all
     * shortcut calls are skipped, sortShortcuts included.
     */
    public static boolean LOCK_SHORTCUTS = false;

    /**
     * Appends the open shortcut to whatever dynamic shortcuts already exist. The returned list is
     * copied into a new ArrayList before adding; then the whole set is removed and republished,
     * and finally the fixed ranks are reapplied.
     */
    public static void addOpenShortcut(Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = mng.getDynamicShortcuts();
            ArrayList<ShortcutInfo> tmp = new ArrayList<>(shortcutInfoList);
            ShortcutInfo open_shortcut = createOpenShortcut(context, cls);
            tmp.add(open_shortcut);
            mng.removeAllDynamicShortcuts();
            mng.setDynamicShortcuts(tmp);
            sortShortcuts(context, mng);
        }
    }

    /**
     * Rank 2 puts this shortcut last of the three; the short and long labels both use the same
     * string resource.
     */
    private static ShortcutInfo createOpenShortcut(Context context, Class cls) {
        return new ShortcutInfo.Builder(context, TRShortcutManager.OPEN_ID)
                .setShortLabel(context.getResources().getString(R.string.ios_albums_06444f5))
                .setLongLabel(context.getResources().getString(R.string.ios_albums_06444f5))
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_open))
                .setIntent(createIntent(TRShortcutManager.OPEN_GALLERY, context, cls))
                .setRank(2)
                .build();
    }

    /**
     * Same merge as addOpenShortcut, but it appends the continue shortcut, which has rank 1.
     */
    public static void addContinueShortcut(Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = mng.getDynamicShortcuts();
            ArrayList<ShortcutInfo> tmp = new ArrayList<>(shortcutInfoList);
            ShortcutInfo continue_shortcut = createContinueShortcut(context, cls);
            tmp.add(continue_shortcut);
            mng.removeAllDynamicShortcuts();
            mng.setDynamicShortcuts(tmp);
            sortShortcuts(context, mng);
        }
    }

    private static ShortcutInfo createContinueShortcut(Context context, Class cls) {
        return new ShortcutInfo.Builder(context, TRShortcutManager.CONTINUE_ID)
                .setShortLabel(context.getResources().getString(R.string.ios_continue_7ce7220))
                .setLongLabel(context.getResources().getString(R.string.ios_continue_7ce7220))
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_continue))
                .setIntent(createIntent(TRShortcutManager.CONTINUE, context, cls))
                .setRank(1)
                .build();
    }

    /**
     * Same merge again, appending the clear shortcut, which has rank 0 and so sorts first.
     */
    public static void addClearShortcut(Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = mng.getDynamicShortcuts();
            ArrayList<ShortcutInfo> tmp = new ArrayList<>(shortcutInfoList);
            ShortcutInfo clear_shortcut = createClearShortcut(context, cls);
            tmp.add(clear_shortcut);
            mng.removeAllDynamicShortcuts();
            mng.setDynamicShortcuts(tmp);
            sortShortcuts(context, mng);
        }
    }

    private static ShortcutInfo createClearShortcut(Context context, Class cls) {
        return new ShortcutInfo.Builder(context, TRShortcutManager.CLEAR_ID)
                .setShortLabel(context.getResources().getString(R.string.ios_discard_changes_0872c6d))
                .setLongLabel(context.getResources().getString(R.string.ios_discard_changes_0872c6d))
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_ic_blue_remove))
                .setIntent(createIntent(TRShortcutManager.CLEAR_CACHE, context, cls))
                .setRank(0)
                .build();
    }

    /**
     * Replaces the whole dynamic set with exactly these three shortcuts and discards any others;
     * the ranks come from the builders, so no sortShortcuts pass follows.
     */
    public static void addAllShortcuts(Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            ShortcutInfo clear_shortcut = createClearShortcut(context, cls);
            ShortcutInfo continue_shortcut = createContinueShortcut(context, cls);
            ShortcutInfo open_shortcut = createOpenShortcut(context, cls);
            mng.setDynamicShortcuts(Arrays.asList(clear_shortcut, continue_shortcut, open_shortcut));
        }
    }

    /**
     * A shortcut intent must carry an action, hence ACTION_MAIN; the explicit class picks the
     * target, and the extra carries the choice, e.g. key CONTINUE set to true.
     */
    private static Intent createIntent(String action, Context context, Class cls) {
        Intent mOpenIntent = new Intent(Intent.ACTION_MAIN);
        mOpenIntent.setClass(context, cls);
        mOpenIntent.putExtra(action, true);
        return mOpenIntent;
    }

    public static void disableShortcuts(ArrayList<String> shortcut_ids, Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            mng.disableShortcuts(shortcut_ids);
        }
    }

    public static void enableShortcuts(ArrayList<String> shortcut_ids, Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            mng.enableShortcuts(shortcut_ids);
        }
    }

    /**
     * Clears only the dynamic set; pinned shortcuts are not removed by this call.
     */
    public static void removeShortcuts(Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            mng.removeAllDynamicShortcuts();
        }
    }

    /**
     * Returns a new list on each call holding the continue and clear IDs, leaving out open; these
     * are the only two IDs that addShortcuts knows how to build.
     */
    public static ArrayList<String> getAdditionalButtonsIDs() {
        ArrayList<String> IDs = new ArrayList<String>();
        IDs.add(TRShortcutManager.CONTINUE_ID);
        IDs.add(TRShortcutManager.CLEAR_ID);
        return IDs;
    }

    /**
     * Builds shortcuts only for IDs equal to CONTINUE_ID or CLEAR_ID; any other ID, OPEN_ID
     * included, is skipped. addDynamicShortcuts adds to the existing set, or updates shortcuts
     * with the same ID, rather than replacing the set.
     */
    public static void addShortcuts(ArrayList<String> ids, Context context, Class cls) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            ShortcutManager mng = context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> mDynamicShortcuts = new ArrayList<ShortcutInfo>();
            for (int i = 0; i < ids.size(); i++){
                if (ids.get(i).equals(TRShortcutManager.CONTINUE_ID)) {
                    mDynamicShortcuts.add(createContinueShortcut(context, cls));
                } else if (ids.get(i).equals(TRShortcutManager.CLEAR_ID)) {
                    mDynamicShortcuts.add(createClearShortcut(context, cls));
                }
            }
            mng.addDynamicShortcuts(mDynamicShortcuts);
            sortShortcuts(context, mng);
        }
    }

    // Re-applies the fixed ranks so the shortcuts keep their order.
    private static void sortShortcuts(Context context, ShortcutManager manager) {
        if (android.os.Build.VERSION.SDK_INT >= 25 && !LOCK_SHORTCUTS) {
            // Each builder carries only an ID and a rank, so updateShortcuts changes just the rank
            // of shortcuts already published under those IDs.
            manager.updateShortcuts(Arrays.asList(
                    new ShortcutInfo.Builder(context, TRShortcutManager.OPEN_ID)
                            .setRank(2)
                            .build(),
                    new ShortcutInfo.Builder(context, TRShortcutManager.CONTINUE_ID)
                            .setRank(1)
                            .build() ,
                    new ShortcutInfo.Builder(context, TRShortcutManager.CLEAR_ID)
                            .setRank(0)
                            .build()));
        }
    }
}
