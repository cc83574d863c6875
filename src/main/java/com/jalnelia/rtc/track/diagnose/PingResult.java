/*
 * Plain holder for one ping probe. Numeric fields start at -1, so any value the prober could not
 * parse shows as -1. toString renders all fields as JSON and adds extMessage only when it is set.
 */
package com.jalnelia.rtc.track.diagnose;

import org.json.JSONException;
import org.json.JSONObject;

public class PingResult {
    public String address;
    public int count = -1;
    public int minTime = -1;
    public int maxTime = -1;
    public int timeoutCount = -1;
    public int averageTime = -1;
    /**
     * Set by PingProber in this package to the Base64 output or a short status text.
     */
    protected String extMessage;

    public PingResult() {

    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address);
            jsonObject.put("count", count);
            jsonObject.put("minTime", minTime);
            jsonObject.put("maxTime", maxTime);
            jsonObject.put("averageTime", averageTime);
            jsonObject.put("timeoutCount", timeoutCount);
            if (extMessage != null) {
                jsonObject.put("extMessage", extMessage);
            }
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }
}
