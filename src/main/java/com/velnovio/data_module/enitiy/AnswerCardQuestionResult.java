/*
 * Holds one question's answer-card results on top of what AnswerCardQuestion supplies: answer and
 * total counts, an average duration and a right rate kept as strings, a sequence number,
 * per-answer statistics and a list of user answers. Only tabIndex can be changed through these
 * methods, so every other field keeps whatever value it was given from outside the class.
 */
package com.velnovio.data_module.enitiy;

import com.velnovio.base.annotation.LocalOnly;

import java.util.List;


public class AnswerCardQuestionResult extends AnswerCardQuestion {
    private int answer_cnt;
    private List<AnswerResult> answer_statistics_list;
    private String avg_duration;
    private String right_rate;
    private int sequence;
    @LocalOnly
    private int tabIndex;
    private int total_cnt;
    private List<UserAnswer> user_list;

    public final int getAnswerCnt() {
        return this.answer_cnt;
    }

    public final List<AnswerResult> getAnswerStatisticsList() {
        return this.answer_statistics_list;
    }

    public final String getAvgDuration() {
        return this.avg_duration;
    }

    public final String getRightRate() {
        return this.right_rate;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final int getTabIndex() {
        return this.tabIndex;
    }

    public final int getTotalCnt() {
        return this.total_cnt;
    }

    public final List<UserAnswer> getUserList() {
        return this.user_list;
    }

    public final void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
