/*
 * Protocol message (type 20) that tells receivers to destroy or close one classroom tool. The tool
 * is chosen by one of the codes 1–7 defined below, and the code round-trips through the JSON key
 * "type".
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwDestoryMsg extends ProtoMsgBase {

    /**
     * 销毁计时器
     */
    public static final int DESTORY_COUNTDOWN_TIMER = 1;

    /**
     * 销毁抢答器
     */
    public static final int DESTORY_RESPONDER = 2;

    /**
     * 关闭答题卡
     */
    public static final int FINISH_ANSWER_CARD = 3;

    /**
     * 销毁答题卡
     */
    public static final int DESTORY_ANSWER_CARD = 4;

    /**
     * 销毁摇一摇
     */
    public static final int DESTORY_ROLL_DICE = 5;

    /**
     * 关闭答案表
     */
    public static final int FINISH_ANSWER_SHEET = 6;

    /**
     * 销毁抽选人
     */
    public static final int DESTORY_RANDOM_PICKER = 7;

    /**
     * Meant to hold one of the constants above; no range check is made on set or decode.
     */
    private int type;

    @Override protected void onRawJson(JsonObject json) {
        // If the incoming JSON has no "type" key, json.get returns null and this call throws.
        setType(json.get("type").getAsInt());
    }

    @Override protected void encodeTo(JsonObject json) {
        json.addProperty("type", type);
    }

    @Override public int getMsgType() {
        return 20;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
