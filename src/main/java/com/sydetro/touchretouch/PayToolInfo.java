package com.sydetro.touchretouch;

import com.sydetro.appapk.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Headers;

/**
 * What every request to the server and every payment carries: the headers that name the app, and
 * the number of the order being paid.
 */
public class PayToolInfo {
    public static final Headers headers = Headers.of(
            "appId", BuildConfig.APPLICATION_ID,
            "appVersion", BuildConfig.VERSION_NAME);

    private static String sBizNo;

    /**
     * The order number of this run: made on first use and kept, so the payment screen, the
     * payment and the result query all name the same order.
     */
    public static synchronized String getCurrentBizNo() {
        if (sBizNo == null)
            sBizNo = "TR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                    + String.format(Locale.US, "%04d", new Random().nextInt(10000));
        return sBizNo;
    }
}
