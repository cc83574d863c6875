/*
 * Message type 53 carrying allow_handup as an int; outside the class it can be read only through
 * getAllow_handup, and 0 turns hand raising off.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 是否允许举手，0 关闭举手
 */
public class CwHandUpTipMsg extends ProtoMsgBase {
    private int allow_handup;

    @Override
    public int getMsgType() {
        return 53;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("allow_handup", allow_handup);
    }

    public int getAllow_handup() {
        return allow_handup;
    }
}
