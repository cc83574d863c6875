/*
 * One answer and how many gave it; the count defaults to 0.
 */
package com.velnovio.data_module.enitiy

/**
 * 某一答案的作答人数
 */
data class AnswerResult(val result: String = "", private val answer_cnt: Int = 0) : BaseEntity() {
    val answerCnt: Int
        get() = answer_cnt
}
