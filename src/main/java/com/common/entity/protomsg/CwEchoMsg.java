/*
 * Names the student the echo check runs on by uid, sent as message type 8 with one property.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 回声检测，uid 为被检测的学生
 */
public class CwEchoMsg extends ProtoMsgBase {
    public int uid;

    @Override
    public int getMsgType() {
        return 8;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("uid", uid);
    }
}
