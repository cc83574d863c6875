/*
 * Classifies the current connection into a label NetworkTypes understands. Wi-Fi is checked first,
 * then a connected mobile network whose radio technology picks 2G, 3G, 4G or 5G, and finally any
 * other active, connected, available network counts as wired. With none of these the result is
 * "NO_SIGNAL".
 */
package com.jalnelia.rtc;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static String getNetworkType(Context context) {
        NetworkInfo wifiNetworkInfo;
        NetworkInfo mobileNetworkInfo;
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            Object state = wifiNetworkInfo.getState();
            // A Wi-Fi link that is still connecting already counts as Wi-Fi, while mobile must be
            // fully connected.
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return "Wi-Fi";
            }
        }
        mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Kept when the data network type matches none of the cases below, and networkTypeCode
            // maps "unknown" to 0.
            String type = "unknown";
            // Without the phone state permission the mobile type can't be read, so 4G is assumed
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
                return "4G";
            }
            tm.getNetworkType();
            // getDataNetworkType reports the technology carrying data, which can differ from the
            // one used for voice.
            switch (tm.getDataNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    type = "5G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = "2G";
                    break;
            }
            return type;
        } else {
            // Reached when mobile is absent or not connected and Wi-Fi was already ruled out, so
            // any other active network, such as Ethernet, is labelled wired.
            mobileNetworkInfo = connMgr.getActiveNetworkInfo();
            if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected() && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED && mobileNetworkInfo.isAvailable()) {
                return "NT_Wire";
            }
            // Also the result when an active network exists but is not connected or not available.
            return "NO_SIGNAL";
        }
    }
}
