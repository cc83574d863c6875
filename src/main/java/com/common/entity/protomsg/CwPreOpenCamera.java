/*
 * Message type 46 asking for the camera to be opened early; it has no fields, so encodeTo adds
 * nothing.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 预开摄像头
 */
public class CwPreOpenCamera extends ProtoMsgBase {

    @Override
    public int getMsgType() {
        return 46;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
    }
}
