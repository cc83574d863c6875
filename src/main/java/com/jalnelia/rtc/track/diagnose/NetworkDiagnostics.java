/*
 * Static network checks. probe runs a probe obtained from ProberFactory, and getWifiSignalLevel
 * reads an intent carrying a networkType extra to rate Wi-Fi signal strength.
 */
package com.jalnelia.rtc.track.diagnose;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnostics {

    /**
     * Tries PING_PROBER first, and type 2 only if the factory returns nothing. The result is null
     * when neither type yields a prober or when the probe itself returns null.
     */
    public static PingResult probe(String address, int count) {
        PingResult pingResult = null;
        Prober prober = ProberFactory.create(ProberFactory.PING_PROBER);
        if (prober != null) {
            pingResult = prober.probe(address, count);
        } else {
            prober = ProberFactory.create(2);
            if (prober != null) {
                pingResult = prober.probe(address, count);
            }
        }
        return pingResult;
    }

    public static int getWifiSignalLevel(Context context, Intent intent) {
        int wifiLevel = -1;
        // -1 marks a missing networkType extra. That skips both the name lookup and the Wi-Fi
        // branch, so the method returns -1.
        int netType = intent.getIntExtra("networkType", -1);
        Bundle bundle = intent.getExtras();
        JSONObject jsonObject = new JSONObject();
        try {
            if (bundle != null) {
                jsonObject.put("IntentExtra", intent.getExtras().toString());
            }
            if (netType != -1) {
                String netTypeName = null;
                try {
                    // getNetworkTypeName is reached by reflection; any failure is swallowed and
                    // simply leaves the name out.
                    Method method = ConnectivityManager.class.getDeclaredMethod(
                            "getNetworkTypeName", int.class);
                    netTypeName = (String) method.invoke(null, netType);
                } catch (Exception ignored) {
                }
                if (netTypeName != null) {
                    jsonObject.put("NetType", netTypeName);
                }
            }
            if (netType == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.
                        getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // The RSSI is bucketed into 10 levels, 0 to 9. Only TYPE_WIFI with connection
                    // info returns a level; every other case returns -1.
                    wifiLevel = WifiManager.calculateSignalLevel(info.getRssi(), 10);
                    jsonObject.put("WifiSignal", wifiLevel);
                }
            }
        } catch (JSONException ignored) {

        }
        return wifiLevel;
    }
}
