/*
 * Stand-in for Google Play licensing (com.google.android.vending.licensing), which is not served.
 * Only the members the app calls. There is no licence server to ask, so every check is refused.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int policyReason);

    void dontAllow(int policyReason);

    void applicationError(int errorCode);
}
