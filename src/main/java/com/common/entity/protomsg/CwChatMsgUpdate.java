/*
 * Reports a state change of an earlier chat message as type 51, naming the message by uid and
 * msg_id; encodeTo writes all three private fields.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 聊天消息状态更新：1 删除，2 撤回
 */
public class CwChatMsgUpdate extends ProtoMsgBase {
    private int uid;
    private String msg_id;
    /**
     * Per the class comment, 1 marks a delete and 2 a recall; any other value is written by
     * encodeTo unchecked.
     */
    private int state;

    @Override
    public int getMsgType() {
        return 51;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("uid", uid);
        encoder.addProperty("msg_id", msg_id);
        encoder.addProperty("state", state);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
