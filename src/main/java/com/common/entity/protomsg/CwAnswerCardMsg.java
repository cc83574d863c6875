/*
 * Answer-card protocol message (type 50) carrying a stage code, the question's type and sequence,
 * one user's chosen answers, and the uid. On encoding it always writes the stage, and writes the
 * answer fields only in the Commit stage. None of the fields declared after encodeTo are written
 * by it.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnovio.base.utils.GsonUtilsKt;
import com.velnovio.data_module.enitiy.AnswerCardQuestion;

import java.util.List;

public class CwAnswerCardMsg extends ProtoMsgBase {

    /**
     * 答题卡阶段准备-老师开始展示
     */
    @Deprecated
    public static final int Prepare = 0;
    /**
     * 答题卡阶段开始答题
     */
    @Deprecated
    public static final int Commit = 1;
    /**
     * 答题卡阶段主动结束答题
     */
    @Deprecated
    public static final int End = 2;
    /**
     * 答题卡阶段关闭答题卡
     */
    @Deprecated
    public static final int Close = 3;
    @Deprecated
    public static final int Invalid = 0;
    /**
     * Starts at Prepare, which shares the value 0 with Invalid, so an unset stage encodes as 0.
     */
    public int type = Prepare;

    public int question_type;
    /**
     * 第几道题
     */
    public int sequence;
    public String[] answer_result_list;
    public int uid;

    @Override public int getMsgType() {
        return 50;
    }

    @Override protected void encodeTo(JsonObject json) {
        JsonArray ja = new JsonArray();
        json.addProperty("type", type);
        // Prepare, End and Close send only the stage. A commit also carries the question type,
        // answers, sequence and uid.
        if (type == Commit) {
            json.addProperty("question_type", question_type);
            // Gson turns the String array into a JSON array; for example, {"A","C"} becomes
            // ["A","C"].
            ja = (JsonArray) GsonUtilsKt.createGson()
                    .toJsonTree(answer_result_list);
            json.add("answer_result_list", ja);
            json.addProperty("sequence", sequence);
            json.addProperty("uid", uid);
        }
    }

    public String[] results;
    public String[] options;
    public String question_option;
    public String[] question_result_list;
    public List<AnswerCardQuestion> question_list;
}
