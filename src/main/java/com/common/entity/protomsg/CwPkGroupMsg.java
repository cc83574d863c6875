/*
 * Group PK state as message type 44: an availability flag, a per-member record length and a list
 * of groups, each with an id and a praise count.
 */
package com.common.entity.protomsg;

import com.base.utils.JsonParser;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组 PK，userInfoLength 为 0x0A000000 中每条成员记录的字节数
 */
public class CwPkGroupMsg extends ProtoMsgBase {
    public boolean available;
    public int userInfoLength;
    /**
     * Starts as an empty list, so a message built without adding groups still has a list to
     * encode.
     */
    public List<Data> groups = new ArrayList<>();

    @Override
    public int getMsgType() {
        return 44;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("available", available);
        encoder.addProperty("userInfoLength", userInfoLength);
        encoder.add("groups", JsonParser.gson.toJsonTree(groups));
    }

    public static class Data {
        public int id;
        public int praise_count;
    }
}
