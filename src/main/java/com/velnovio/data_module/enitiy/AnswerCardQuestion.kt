/*
 * A question on an answer card, with snake_case fields named like the JSON keys and camelCase
 * properties over them. options reads the choices from the question_option string, one character
 * each. The edited list stays in question_option_local.
 */
package com.velnovio.data_module.enitiy

import com.velnovio.base.annotation.LocalOnly

/**
 * 答题卡题目
 * @param question_type 1 选择 2 判断 3 填空
 * @param question_option_local 本地编辑的选项，提交前拼成 question_option
 * @param index 本地题目序号
 * @param question_result_list 正确答案
 */
open class AnswerCardQuestion(
    private var question_type: Int = 0,
    @field:LocalOnly private var question_option_local: MutableList<String> = mutableListOf(),
    @field:LocalOnly var index: Int = 0,
    private var question_result_list: MutableList<String> = mutableListOf()
) : BaseEntity() {
    /**
     * Not a constructor parameter, so it starts empty, and options is then an empty list.
     */
    private var question_option: String = ""

    var questionType: Int
        get() = question_type
        set(value) {
            question_type = value
        }
    var questionOptionLocal: MutableList<String>
        get() = question_option_local
        set(value) {
            question_option_local = value
        }
    var questionResultList: MutableList<String>
        get() = question_result_list
        set(value) {
            question_result_list = value
        }
    var questionOption: String
        get() = question_option
        set(value) {
            question_option = value
        }

    /** 题目选项，由 question_option 逐字拆分 */
    val options: List<String>
        get() = splitChars(question_option)

    /** 正确答案选项 */
    val selectedOptions: List<String>
        get() = question_result_list

    companion object {
        /**
         * Each Char becomes one entry: "ABCD" gives [A, B, C, D], and "" gives an empty list.
         */
        fun splitChars(value: String): List<String> = value.map { it.toString() }
    }
}
