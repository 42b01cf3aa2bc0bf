/*
 * Keeps a static reference to the application object and uses it to initialise the AcpClient
 * shared instance with app credentials and logging enabled.
 */
package com.sydetro.touchretouch;

import androidx.multidex.MultiDexApplication;

import com.mandou.acp.sdk.AcpClient;
import com.mandou.acp.sdk.AcpClientConfig;

public class TRChinaApplication extends MultiDexApplication {
    private static TRChinaApplication instance;

    @Override
    public void onCreate() {
        // Set before super.onCreate; getInstance returns null until then.
        instance = this;
        super.onCreate();
    }

    public static TRChinaApplication getInstance() {
        return instance;
    }

    public static void initAcsClient() {
        AcpClient.sharedInstance()
                .init(TRChinaApplication.getInstance(), new AcpClientConfig("YOUR_ACP_APP_ID", "YOUR_ACP_APP_SECRET"))
                .setLoggingEnabled();
    }
}
