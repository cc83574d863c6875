/*
 * Message type 6 with one public int, max_id, which encodeTo writes unchanged as its only
 * property.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 全局状态，max_id 为当前最大课件ID
 */
public class CwGlobalStateMsg extends ProtoMsgBase {
    public int max_id;

    @Override
    public int getMsgType() {
        return 6;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("max_id", max_id);
    }
}
