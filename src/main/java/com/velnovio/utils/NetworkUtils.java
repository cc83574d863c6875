package com.velnovio.utils;

import android.content.Context;

/**
 * Whether the device is online, and over which kind of network (see
 * com.valnevik.utils.NetworkUtils: -1 offline, else a ConnectivityManager type).
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        return com.valnevik.utils.NetworkUtils.getNetworkType(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
