/*
 * One student entry of the answer sheet as message type 40; encodeTo writes id, nick_name,
 * group_name and page under those same keys.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 答题板上的一个学生，page 为他的答题页
 */
public class CwAnswerSheetUserMsg extends ProtoMsgBase {
    public int id;
    public String nick_name;
    public String group_name;
    public int page;

    @Override
    public int getMsgType() {
        return 40;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("id", id);
        // Gson's addProperty stores a null nickname or group name as JSON null rather than leaving
        // the key out.
        encoder.addProperty("nick_name", nick_name);
        encoder.addProperty("group_name", group_name);
        encoder.addProperty("page", page);
    }
}
