/*
 * Message type 10 for taking turns on stage: is_on switches it and time_in_seconds carries a
 * duration in seconds, both written as they are.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 轮流上台
 */
public class CwRotateStageState extends ProtoMsgBase {
    public boolean is_on;
    public int time_in_seconds;

    @Override
    public int getMsgType() {
        return 10;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("is_on", is_on);
        encoder.addProperty("time_in_seconds", time_in_seconds);
    }
}
