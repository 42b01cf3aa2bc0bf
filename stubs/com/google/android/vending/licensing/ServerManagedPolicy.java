/*
 * Stand-in for Google Play licensing (com.google.android.vending.licensing), which is not served.
 * Only the members the app calls. There is no licence server to ask, so every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/** Would follow the licence server's answer; there is no server to answer. */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
