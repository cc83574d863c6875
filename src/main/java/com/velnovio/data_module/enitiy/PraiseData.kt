/*
 * Groups per-user Praise entries with remaining, given and total counts, all zero or empty by
 * default.
 */
package com.velnovio.data_module.enitiy

data class PraiseData(val praise_list: List<Praise> = emptyList(), val remain_cnt: Int = 0, val given_cnt: Int = 0, val total_cnt: Int = 0) : BaseEntity() {
    /**
     * Each entry pairs a user's praise count with display fields, and only nick_name and
     * group_name have camelCase aliases.
     */
    data class Praise(val praise_cnt: Int = 0, val uid: Int = 0, val nick_name: String = "", val name: String = "", val photo: String = "", val group_name: String = "") : BaseEntity() {
        val nickName: String
            get() = nick_name
        val groupName: String
            get() = group_name
    }
}
