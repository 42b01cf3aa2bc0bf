package com.sydetro.touchretouch;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The sign-in and payment-check server: its address and the one HTTP client all requests share.
 */
public class Api {
    /**
     * The setting that holds the server's base URL (scheme, host and port, no trailing slash).
     * Runs and tests point it at the server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "touchretouch.api.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1";

    private static OkHttpClient sClient;

    public static String buildUrl(String path) {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + path;
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null)
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        return sClient;
    }
}
