/*
 * Message type 43 telling that member uid left or came back; state is written unchanged, 1 for
 * leaving and 0 for returning.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 学生离开/返回课堂，state 1 离开，0 返回
 */
public class CwUserStateMsg extends ProtoMsgBase {
    public int uid;
    public int state;

    @Override
    public int getMsgType() {
        return 43;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("uid", uid);
        encoder.addProperty("state", state);
    }
}
