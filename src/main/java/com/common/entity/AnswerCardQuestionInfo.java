/*
 * Holds one answer-card question for display: its sequence out of allNum questions, its type and
 * option lists, and, when built from a result, the first user's answer status and chosen answers.
 * fromResult is the path from an AnswerCardQuestionResult and goes through the second constructor.
 * The first constructor fills the option fields instead. my_option_local is filled only later,
 * through its setter.
 */
package com.common.entity;

import com.velnovio.data_module.enitiy.AnswerCardQuestionResult;
import com.velnovio.data_module.enitiy.UserAnswer;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardQuestionInfo {
    /**
     * The user's chosen answers; only the second constructor sets them.
     */
    private List<String> answer_result_list;
    private int answer_status;
    private int allNum;
    private int question_type;
    private int sequence; //第几道题
    private List<String> question_option_local;
    private List<String> question_result_list;
    private List<String> my_option_local;
    private String question_option; //题目选项答案

    /**
     * Builds the info through the second constructor, passing the result's question result list
     * together with the first user's status and answers.
     */
    public static AnswerCardQuestionInfo fromResult(AnswerCardQuestionResult data, int allNum) {
        int myStatus = 0;
        List<String> myStudentAnswer = new ArrayList<>();
        // With no users, the status stays 0 and the answer list stays empty rather than null.
        // Otherwise only the first user is read, and that user's answers are added to a new list.
        if (data.getUserList() != null && !data.getUserList().isEmpty()) {
            myStatus = data.getUserList().get(0).getAnswerStatus();
            myStudentAnswer.addAll(data.getUserList().get(0).getAnswerResultList());
        }
        AnswerCardQuestionInfo questionInfo = new AnswerCardQuestionInfo(data.getSequence(), allNum, data.getQuestionType(), data.getQuestionResultList(), myStatus, myStudentAnswer);
        return questionInfo;
    }

    /**
     * Fills the option fields but leaves answer_status at 0 and answer_result_list null.
     */
    public AnswerCardQuestionInfo(int sequence, int allNum, int question_type, List<String> question_option_local, List<String> question_result_list, String question_option) {
        this.sequence = sequence;
        this.allNum = allNum;
        this.question_type = question_type;
        this.question_option_local = question_option_local;
        this.question_result_list = question_result_list;
        this.question_option = question_option;
    }

    /**
     * Fills the answer fields but leaves question_option_local and question_option null. Here
     * question_result_list is the fourth argument, not the fifth as in the other constructor.
     */
    public AnswerCardQuestionInfo(int sequence, int allNum, int question_type, List<String> question_result_list, int mystatus, List<String> answer_result_list) {
        this.sequence = sequence;
        this.allNum = allNum;
        this.question_type = question_type;
        this.answer_status = mystatus;
        this.question_result_list = question_result_list;
        this.answer_result_list = answer_result_list;
    }

    public int getAllNum() {
        return allNum;
    }

    public List<String> getAnswerResultList() {
        return answer_result_list;
    }

    public int getAnswerStatus() {
        return answer_status;
    }

    public List<String> getMyOptionLocal() {
        return my_option_local;
    }

    public List<String> getQuestionOptionLocal() {
        return question_option_local;
    }

    public List<String> getQuestionResultList() {
        return question_result_list;
    }

    public int getQuestionType() {
        return question_type;
    }

    public int getSequence() {
        return sequence;
    }

    public void setMyOptionLocal(List<String> my_option_local) {
        this.my_option_local = my_option_local;
    }
}
