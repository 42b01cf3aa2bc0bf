/*
 * Stand-in for Google Play licensing (com.google.android.vending.licensing), which is not served.
 * Only the members the app calls. There is no licence server to ask, so every check is refused.
 */
package com.google.android.vending.licensing;

/** The reasons a check hands to the callback. */
public interface Policy {
    int NOT_LICENSED = 1;
    int RETRY = 2;
}
