/*
 * Stand-in for Google Play licensing (com.google.android.vending.licensing), which is not served.
 * Only the members the app calls. There is no licence server to ask, so every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private boolean mDestroyed;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /** Answers on the main thread, as a licence answer would arrive later: refused. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed)
                callback.dontAllow(Policy.NOT_LICENSED);
        });
    }

    /** No server answered, so there is no licensing page to follow. */
    public void followLastLicensingUrl(Context context) {
    }

    public void onDestroy() {
        mDestroyed = true;
    }
}
