package com.sydetro.touchretouch;

import android.content.Context;

/**
 * The China flow's flags (consent, welcome) are kept in the app's one preference store,
 * photoeditor.Settings: the consent flag written here is the one MainActivityCH reads there.
 * Its own is the older generation's China count of saved images, kept beside Settings' own count
 * (touchretouch4.MainActivityCH counts both and takes the larger).
 */
public class PaySettings extends com.sydetro.photoeditor.Settings {
    private static final String CH_SAVED_IMAGES = "CHSavedImages";

    public static int getSavedImagesCount(Context context) {
        return getIntPreference(context, CH_SAVED_IMAGES, 0);
    }

    public static void setSavedImagesCount(Context context, int value) {
        setIntPreference(context, CH_SAVED_IMAGES, value);
    }
}
