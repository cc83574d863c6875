/*
 * A hand-raise as message type 2, naming the raising member by its single uid property.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 举手
 */
public class CwHandupMsg extends ProtoMsgBase {
    public int uid;

    @Override
    public int getMsgType() {
        return 2;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("uid", uid);
    }
}
