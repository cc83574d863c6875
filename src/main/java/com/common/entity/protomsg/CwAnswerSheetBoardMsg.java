/*
 * Carries one whiteboard id for the answer sheet, written as a single "boardId" property under
 * message type 41.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 答题板所用的白板
 */
public class CwAnswerSheetBoardMsg extends ProtoMsgBase {
    public int boardId;

    @Override
    public int getMsgType() {
        return 41;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("boardId", boardId);
    }
}
