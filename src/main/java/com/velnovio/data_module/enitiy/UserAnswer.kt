/*
 * Records one user's answer with nickname, status code, uid, answer time text defaulting to
 * "00:00", and a list of result strings.
 */
package com.velnovio.data_module.enitiy

data class UserAnswer(
    val nick_name: String = "",
    val answer_status: Int = 0,
    val uid: Int = 0,
    val answer_time: String = "00:00",
    val answer_result_list: List<String> = arrayListOf()
) : BaseEntity() {
    val nickName: String
        get() = nick_name
    val answerStatus: Int
        get() = answer_status
    val answerTime: String
        get() = answer_time
    val answerResultList: List<String>
        get() = answer_result_list


    /**
     * Prints all five constructor fields under their snake_case names, with the two plain string
     * fields in single quotes, so the camelCase aliases don't appear.
     */
    override fun toString(): String {
        return "UserAnswer(nick_name='$nick_name', answer_status=$answer_status, uid=$uid, answer_time='$answer_time', answer_result_list=$answer_result_list)"
    }
}
