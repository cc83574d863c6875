/*
 * Converts between integer network codes and network labels in both directions. networkTypeCode
 * reads the exact labels NetworkUtil.getNetworkType returns, including "NO_SIGNAL" and "NT_Wire",
 * while networkTypeName gives display text and fetches the no-signal and wired texts through the
 * host's uploader.
 */
package com.jalnelia.rtc;

import com.velnovio.proxy.AppConfig;
import com.jalnelia.youkelib.StringIds;

public class NetworkTypes {
    /**
     * Code 0 and any value outside 0..7 give an empty string; for example 5 gives "Wi-Fi" and 7
     * gives "5G".
     */
    public static String networkTypeName(int netType) {
        switch (netType) {
            case 0:
                return "";
            case 1:
                return AppConfig.getActivityHost().getUploader().getString(StringIds.NO_SIGNAL);
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 5:
                return "Wi-Fi";
            case 6:
                return AppConfig.getActivityHost().getUploader().getString(StringIds.WIRED_NETWORK);
            case 7:
                return "5G";
        }
        return "";
    }

    /**
     * Null or any unrecognised label maps to 0; matching is exact and case-sensitive, so "wi-fi"
     * also gives 0.
     */
    public static int networkTypeCode(String networkType) {
        if (networkType == null) {
            return 0;
        }
        if (networkType.equals("2G")) {
            return 2;
        } else if (networkType.equals("3G")) {
            return 3;
        } else if (networkType.equals("4G")) {
            return 4;
        } else if (networkType.equals("Wi-Fi")) {
            return 5;
        } else if (networkType.equals("NO_SIGNAL")) {
            return 1;
        } else if (networkType.equals("5G")) {
            return 7;
        } else if (networkType.equals("NT_Wire")) {
            return 6;
        }
        return 0;
    }
}
