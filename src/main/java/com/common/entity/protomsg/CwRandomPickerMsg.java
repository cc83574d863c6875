/*
 * A random pick of one member as message type 25: the creator, the picked user's id and nickname,
 * and the candidate nicknames. encodeTo writes four of the five fields; local_nick_name_list is
 * never encoded and stays on the device that built the message.
 */
package com.common.entity.protomsg;

import com.base.utils.JsonParser;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 随机抽选。local_nick_name_list 只在发起的老师本地使用，不编码
 */
public class CwRandomPickerMsg extends ProtoMsgBase {
    private int creator_id;
    /**
     * Boxed so it can be left unset; Gson's addProperty writes a null here as JSON null.
     */
    private Integer picker_user_id;
    private String picker_nick_name;
    private List<String> nick_name_list;
    private List<String> local_nick_name_list;

    @Override
    public int getMsgType() {
        return 25;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("creator_id", creator_id);
        encoder.addProperty("picker_user_id", picker_user_id);
        encoder.addProperty("picker_nick_name", picker_nick_name);
        encoder.add("nick_name_list", JsonParser.gson.toJsonTree(nick_name_list));
    }

    /**
     * creator_id and nick_name_list have setters but no getters, so outside the class only the
     * picked user and the local list can be read back.
     */
    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public Integer getPicker_user_id() {
        return picker_user_id;
    }

    public void setPicker_user_id(Integer picker_user_id) {
        this.picker_user_id = picker_user_id;
    }

    public String getPicker_nick_name() {
        return picker_nick_name;
    }

    public void setPicker_nick_name(String picker_nick_name) {
        this.picker_nick_name = picker_nick_name;
    }

    public void setNick_name_list(List<String> nick_name_list) {
        this.nick_name_list = nick_name_list;
    }

    public List<String> getLocal_nick_name_list() {
        return local_nick_name_list;
    }

    public void setLocal_nick_name_list(List<String> local_nick_name_list) {
        this.local_nick_name_list = local_nick_name_list;
    }
}
