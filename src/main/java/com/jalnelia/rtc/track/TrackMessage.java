/*
 * Wraps a JSON body in an envelope that adds fixed ver and terminal values, an order id and the
 * creation time in epoch milliseconds.
 */
package com.jalnelia.rtc.track;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackMessage {
    final int version = 1;
    final int terminal = 6;
    public String orderId;
    public long timestamp;
    public JSONObject body;

    public TrackMessage() {
        timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Without a body, toString returns null, as it also does when building the envelope fails.
        // A null orderId leaves out order_id, because JSONObject.put removes a key given null.
        if (body == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ver", version);
            jsonObject.put("terminal", terminal);
            jsonObject.put("order_id", orderId);
            jsonObject.put("ts", timestamp);
            jsonObject.put("body", body);
        } catch (JSONException e) {
            return null;
        }

        return jsonObject.toString();
    }
}
