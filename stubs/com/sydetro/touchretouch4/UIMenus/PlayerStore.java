/*
 * Stand-in for PlayerStore, the in-app billing of the older generation (its "Buy" button in
 * UIMenus.ToolsMenu), which no file of the project holds. Only the members the app calls. No store
 * is reached: nothing is bought, the app stays unpaid.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class PlayerStore {
    private final Activity mActivity;

    private PlayerStore(Activity activity) {
        mActivity = activity;
    }

    /** The store for a screen; null when the context is no screen to show it on. */
    public static PlayerStore from(Context context) {
        return context instanceof Activity ? new PlayerStore((Activity) context) : null;
    }

    /** The purchase screen: with no store to buy from it says so, and nothing is bought. */
    public void showInAppBillingUI() {
        new AlertDialog.Builder(mActivity)
                .setMessage("In-app purchases are not available.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
