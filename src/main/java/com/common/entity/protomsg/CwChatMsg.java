/*
 * One chat message as type 1: sender uid, text and a message id, kept private behind getters and
 * setters and written by encodeTo under the snake_case keys.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 聊天消息
 */
public class CwChatMsg extends ProtoMsgBase {
    private int uid;
    private String msg;
    private String msg_id;

    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("uid", uid);
        encoder.addProperty("msg", msg);
        // msg_id is the same key CwChatMsgUpdate carries to name the message it deletes or
        // recalls.
        encoder.addProperty("msg_id", msg_id);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
