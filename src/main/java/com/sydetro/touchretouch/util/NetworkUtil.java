/*
 * Reads the active network from ConnectivityManager to report a coarse connection label or whether
 * a connection is up. getNetworkType fetches the manager through getConnManager from the
 * application context, while isNetworkConnected asks the given context directly.
 */
package com.sydetro.touchretouch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    // Get connection type
    public static String getNetworkType(Context context) {

        if (context == null) {
            return "NONE";
        }

        // Stays NONE for active networks that are neither Wi-Fi nor mobile, and for mobile
        // subtypes outside the three lists below, such as TelephonyManager.NETWORK_TYPE_UNKNOWN.
        String networkType = "NONE";
        android.net.ConnectivityManager cm = getConnManager(context);
        android.net.NetworkInfo netinfo = cm.getActiveNetworkInfo();

        if (netinfo == null) {
            return "NONE";
        }

        // Only the type of the active network is checked, not whether it is connected, so a
        // network that is still connecting is already reported here.
        if (netinfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (netinfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
            int subtype = netinfo.getSubtype();
            // Roaming does not change the reported type. NR is reported as "4G".
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR) {
                networkType = "4G";
            } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_HSPAP || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                networkType = "3G";
            } else if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                networkType = "2G";
            }
        }

        return networkType;

    }

    private static android.net.ConnectivityManager getConnManager(Context context) {
        if (context != null) {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm;
            }
        }
        return null;
    }

    // Check network connection

    public static boolean isNetworkConnected(Context context) {

        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Requires a non-null context, unlike getNetworkType, and a network that is present but
        // only connecting yields false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
