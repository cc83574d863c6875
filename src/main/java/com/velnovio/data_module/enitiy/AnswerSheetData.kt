/*
 * Answer sheet limits and the students who answered, with camelCase getters over the JSON-named
 * private fields. These default to 0 and an empty list.
 */
package com.velnovio.data_module.enitiy

/**
 * 答题板信息
 * @param max_online_count 答题板最多支持的在线学生数
 * @param user_list 已作答的学生
 */
data class AnswerSheetData(
    private val max_online_count: Int = 0,
    private val user_list: List<SheetUser> = emptyList()
) : BaseEntity() {
    val maxOnlineCount: Int
        get() = max_online_count
    val userList: List<SheetUser>
        get() = user_list

    /**
     * One answering student; name and group default to empty strings.
     */
    data class SheetUser(
        val uid: Int = 0,
        private val nick_name: String = "",
        private val group_name: String = ""
    ) : BaseEntity() {
        val nickName: String
            get() = nick_name
        val groupName: String
            get() = group_name
    }
}
