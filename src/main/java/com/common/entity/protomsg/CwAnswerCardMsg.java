package com.common.entity.protomsg;

import com.google.gson.g;
import com.google.gson.l;
import com.velnovio.base.utils.GsonUtils;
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
     * A new message starts at Prepare (0), which has the same value as Invalid.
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

    /**
     * Only Commit messages carry the question, answer list, sequence and uid; other types encode
     * only the type.
     */
    @Override protected void encodeTo(l json) {
        // This placeholder array is replaced when type is Commit and is not used otherwise.
        g ja = new g();
        json.p("type", type);
        if (type == Commit) {
            json.p("question_type", question_type);
            ja = (g) GsonUtils.createGson()
                    .z(answer_result_list);
            json.n("answer_result_list", ja);
            json.p("sequence", sequence);
            json.p("uid", uid);
        }
    }

    /**
     * These fields are never written by encodeTo.
     */
    public String[] results;
    public String[] options;
    public String question_option;
    public String[] question_result_list;
    public List<AnswerCardQuestion> question_list;
}
