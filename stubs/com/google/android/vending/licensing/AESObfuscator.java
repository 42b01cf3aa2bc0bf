/*
 * Stand-in for Google Play licensing (com.google.android.vending.licensing), which is not served.
 * Only the members the app calls. There is no licence server to ask, so every check is refused.
 */
package com.google.android.vending.licensing;

/** Would hide the stored licence answer; this stand-in stores none. */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
