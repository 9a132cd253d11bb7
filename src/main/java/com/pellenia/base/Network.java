/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and which
 * numbered type it is. checkNetworkType first separates Wi-Fi, mobile and other connections, then
 * sorts mobile ones by radio subtype.
 */
package com.pellenia.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态。类型值: 0 WIFI, 1 未知移动网络, 2 2G, 3 3G, 4 4G, 6 其他(有线等), 7 无网络。
 */
public class Network {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static int checkNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            // No active network and an active but unconnected one both count as 7.
            return 7;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return 0;
        case ConnectivityManager.TYPE_MOBILE:
            // Only mobile connections go on to the subtype switch; for example, an Ethernet
            // connection returns 6 at the default branch above.
            break;
        default:
            return 6;
        }
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return 2;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return 3;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return 4;
        default:
            // Subtypes not listed, including NETWORK_TYPE_UNKNOWN and any newer than LTE, fall
            // back to 1.
            return 1;
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no network, so isConnected returns false
        // and checkNetworkType returns 7.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
