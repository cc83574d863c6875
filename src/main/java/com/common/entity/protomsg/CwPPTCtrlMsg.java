/*
 * Slide-playback control message (type 30) for a presentation object, giving an action flag, an
 * element id and a page value.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public class CwPPTCtrlMsg extends ProtoMsgBase {
    public static final int Play = 1;
    public static final int Pause = 2;
    public static final int RunTrigger = 4;
    /**
     * ppt对象id
     */
    public int cw_id;

    /**
     * Not written by encodeTo and not shown by toString.
     */
    public long timeStamp;



    /**
     * 1 播放，2 暂停，4 触发
     */
    public int flag;

    public String element_id;

    /**
     * 页码
     */
    public int value;


    @Override public int getMsgType() {
        return 30;
    }

    @Override public String toString() {
        return "CwPPTCtrlMsg{" +
                ", cw_id=" + cw_id +
                ", element_id=" + element_id +
                ", flag=" + flag +
                ", value=" + value +
                '}';
    }

    /**
     * Writes cw_id, element_id, flag and value under the same key names; timeStamp is not sent.
     */
    @Override protected void encodeTo(JsonObject json) {
        json.addProperty("cw_id", cw_id);
        json.addProperty("element_id", element_id);
        json.addProperty("flag", flag);
        json.addProperty("value", value);
    }
}
