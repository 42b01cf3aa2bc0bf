/*
 * Opens the Instant Apps install prompt from a photo editor activity. Once installation finishes,
 * the prompt launches MainActivity in a new, cleared task.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.Context;
import android.content.Intent;

import com.sydetro.touchretouch.MainActivity;
import com.google.android.instantapps.InstantApps;

public class InstantInstaller {

    /**
     * The result of the prompt comes back to the activity under this request code.
     */
    public static final int REQUEST_CODE = 5533;


    /**
     * context must be a PhotoEditorActivity, or the cast throws ClassCastException.
     */
    public static void showInstallPrompt(Context context){
        final Intent postInstall = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        InstantApps.showInstallPrompt(
                (PhotoEditorActivity) context, postInstall, REQUEST_CODE, "InstallApiActivity");
    }
}
