/*
 * Message type 13 announcing that a student got a gift; it carries no fields and encodes nothing.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 学生获得礼物
 */
public class CwUserGetGiftMsg extends ProtoMsgBase {

    @Override
    public int getMsgType() {
        return 13;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
    }
}
