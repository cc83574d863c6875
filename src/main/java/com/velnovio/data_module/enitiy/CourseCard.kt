/*
 * Holds the state of an answer card: options, results, a status code, server, start and end times,
 * limits for blank questions, per-user answers, the question list and partition values. Every
 * field defaults to zero or an empty list, and the camel-case properties return the snake_case
 * constructor values unchanged. UserAnswer nests each user's Answer entries and follows the same
 * pattern.
 */
package com.velnovio.data_module.enitiy

data class CourseCard(
    val card_option: List<String> = emptyList(),

    val card_result: List<String> = emptyList(),

    val card_status: Int=0,

    val server_time: Long=0L,

    val start_time: Long=0L,

    val end_time: Long=0L,

    val blank_question_max_num: Int=0,

    val blank_question_max_length: Int=0,

    val user_answer_list: List<UserAnswer> = emptyList(),
    val question_list: List<AnswerCardQuestion> = emptyList(),

    val partition_time: Int=0,
    val partition_count: Int=0
) : BaseEntity() {
    val cardResult: List<String>
        get() = card_result
    val cardStatus: Int
        get() = card_status
    val serverTime: Long
        get() = server_time
    val startTime: Long
        get() = start_time
    val endTime: Long
        get() = end_time
    val blankQuestionMaxNum: Int
        get() = blank_question_max_num
    val blankQuestionMaxLength: Int
        get() = blank_question_max_length
    val userAnswerList: List<UserAnswer>
        get() = user_answer_list
    val questionList: List<AnswerCardQuestion>
        get() = question_list
    val partitionTime: Int
        get() = partition_time
    val partitionCount: Int
        get() = partition_count

    /**
     * One user's submission, keyed by uid, with a status code and the list of answers that user
     * gave.
     */
    data class UserAnswer(
        val answer_list: List<Answer> = emptyList(),

        val nick_name: String="",

        val answer_status: Int=0,

        val uid: Long=0L
    ) : BaseEntity() {
        val nickName: String
            get() = nick_name
        val answerStatus: Int
            get() = answer_status

        /**
         * A single answer, with the time it was given and how long it took.
         */
        data class Answer(
            val answer_result: String="",

            val answer_time: Long=0L,

            val cost_time: Long=0L
        ) : BaseEntity() {
            val answerTime: Long
                get() = answer_time
        }
    }
}
