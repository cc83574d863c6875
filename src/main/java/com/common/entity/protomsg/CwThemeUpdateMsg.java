/*
 * Message type 52 carrying a new course theme background; the CourseInfo.Theme object is held
 * privately, and encodeTo nests it as a JSON tree under "data" through JsonParser.gson.
 */
package com.common.entity.protomsg;

import com.base.utils.JsonParser;
import com.google.gson.JsonObject;
import com.velnovio.data_module.enitiy.CourseInfo;

/**
 * 课堂主题背景更新
 */
public class CwThemeUpdateMsg extends ProtoMsgBase {
    private CourseInfo.Theme data;

    @Override
    public int getMsgType() {
        return 52;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.add("data", JsonParser.gson.toJsonTree(data));
    }

    public CourseInfo.Theme getData() {
        return data;
    }

    public void setData(CourseInfo.Theme data) {
        this.data = data;
    }
}
