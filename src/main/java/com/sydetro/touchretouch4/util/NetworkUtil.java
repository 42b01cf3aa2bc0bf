/*
 * Reports the device's active network, either as a label ("NONE", "WIFI", "4G", "3G" or "2G") or
 * as a connected flag. getNetworkType gets the connectivity service through getConnManager, which
 * goes via the application context, while isNetworkConnected asks the passed context directly. No
 * state is kept between calls.
 */
package com.sydetro.touchretouch4.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * Null context or no active network yields "NONE", Wi-Fi yields "WIFI", and a mobile network
     * is labelled from its subtype, so an HSPA connection returns "3G".
     */
    public static String getNetworkType(Context context)
    {
        if (context == null) {
            return "NONE";
        } else {
            // Stays "NONE" for any type other than Wi-Fi or mobile, and for mobile subtypes
            // missing from the switch, so a mobile network reporting NETWORK_TYPE_UNKNOWN returns
            // "NONE".
            String retval = "NONE";

            NetworkInfo networkInfo = getConnManager(context).getActiveNetworkInfo();
            if (networkInfo == null) {
                return "NONE";
            }
            int mNetworkType = networkInfo.getType();

            if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
                retval = "WIFI";
            } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read only for mobile networks, where it picks the generation
                // label.
                int mNetworkSubType = networkInfo.getSubtype();

                // Roaming does not change the reported type
                switch (mNetworkSubType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // 5G is reported with 4G, as the documented types stop at "4G"
                    case TelephonyManager.NETWORK_TYPE_NR:
                        retval = "4G";
                        break;
                    // 3G network types :
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        retval = "3G";
                        break;

                    // 2G network types :
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        retval = "2G";
                        break;
                }
            }
            return retval;
        }
    }

    /**
     * Looks the service up through the application context rather than the given one, and returns
     * null for a null context or an absent service.
     */
    private static ConnectivityManager getConnManager(Context context) {
        if(context == null)
            return null;
        ConnectivityManager mgr = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mgr == null)
            return null;
        return mgr;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }
}
