/*
 * Wraps the per-question result list, which is empty when the JSON has none.
 */
package com.velnovio.data_module.enitiy

/**
 * 答题卡各题的作答统计
 */
data class AnswerCardResponse(private val question_list: List<AnswerCardQuestionResult> = emptyList()) : BaseEntity() {
    val questionList: List<AnswerCardQuestionResult>
        get() = question_list
}
