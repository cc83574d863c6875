/*
 * An answer-sheet action message of type 42, encoded as a JSON object holding its page and action
 * ints.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 答题板操作，page 为当前展示的答题页
 */
public class CwAnswerSheetActionMsg extends ProtoMsgBase {
    public int page;
    public int action;

    @Override
    public int getMsgType() {
        return 42;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("page", page);
        encoder.addProperty("action", action);
    }
}
