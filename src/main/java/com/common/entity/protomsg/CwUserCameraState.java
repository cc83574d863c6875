/*
 * Message type 9 listing where each student's video sits on the board in standard coordinates;
 * data is an array of uid, rectangle and position entries, nested as a JSON tree.
 */
package com.common.entity.protomsg;

import com.base.utils.JsonParser;
import com.google.gson.JsonObject;

/**
 * 学生视频在白板上的位置（标准坐标），接收方会移除列表里没有的 uid
 */
public class CwUserCameraState extends ProtoMsgBase {
    public Data[] data;

    @Override
    public int getMsgType() {
        return 9;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.add("data", JsonParser.gson.toJsonTree(data));
    }

    public static class Data {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int position;
    }
}
