/*
 * Holds the members of a course as one list, read through memberList.
 */
package com.velnovio.data_module.enitiy

/**
 * 课程成员列表
 */
data class CourseMemberList (val member_list: List<CourseMember> = listOf()) : BaseEntity() {
    val memberList: List<CourseMember>
        get() = member_list
}
