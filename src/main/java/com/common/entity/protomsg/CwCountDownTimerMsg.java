/*
 * Countdown-timer message (type 24) carrying one integer time, read from and written to the JSON
 * key "time".
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwCountDownTimerMsg extends ProtoMsgBase {

    private int time;

    @Override protected void onRawJson(JsonObject json) {
        // If the incoming JSON has no "time" key, json.get returns null and this call throws.
        setTime(json.get("time").getAsInt());
    }

    @Override protected void encodeTo(JsonObject json) {
        json.addProperty("time", time);
    }

    @Override public int getMsgType() {
        return 24;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
