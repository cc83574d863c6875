/*
 * Single-method callback that receives a committed question info and its answer card view.
 */
package com.jalnelia.aclass.view.answer;

import android.view.View;

import com.common.entity.AnswerCardQuestionInfo;

public interface AnswerActionListener {

    public void onAnswerCommitted(AnswerCardQuestionInfo questionInfo, View answerCardViewHolder);
}
