/*
 * Stand-in for Google Play Instant (com.google.android.instantapps.InstantApps), which is not
 * served. Only the member the app calls. This app is never run as an instant app and there is no
 * store to install from, so the install prompt has nothing to show.
 */
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Intent;

public class InstantApps {
    /** Would ask the store to install the full app, then start postInstallIntent; no store here. */
    public static void showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
    }
}
