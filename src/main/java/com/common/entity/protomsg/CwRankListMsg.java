/*
 * A message of type 11 with no payload; showing the ranking list is carried by the type alone.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 展示排行榜
 */
public class CwRankListMsg extends ProtoMsgBase {

    @Override
    public int getMsgType() {
        return 11;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
    }
}
