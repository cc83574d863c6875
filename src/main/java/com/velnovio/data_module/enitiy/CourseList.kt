/*
 * Models one page of a course listing: categories that each hold their courses, plus the offset
 * used for paging; the camelCase properties only return the snake_case fields.
 */
package com.velnovio.data_module.enitiy

/**
 * 课程列表
 */
data class CourseList(
        val category_list: List<Category> = listOf(),
        private val total_count: Int = 0,
        val offset: Int = 0) : BaseEntity() {
    val categories: List<Category>
        get() = category_list

    /** 下一页的 offset，-1 表示没有更多 */
    val nextPage: Int
        get() = offset

    data class Category(
            val category_name: String = "",
            val course_list: ArrayList<CourseInfo> = arrayListOf(),
            val display_name: String = ""
    ) : BaseEntity() {
        /**
         * courseList and courses return the same mutable list, so an edit made through either one
         * shows in the other.
         */
        val courseList: ArrayList<CourseInfo>
            get() = course_list
        val courses: ArrayList<CourseInfo>
            get() = course_list
        /** category_name identifies a category across pages; display_name is its title. */
        val key: String get() = category_name
        val title: String get() = display_name
        val name: String get() = display_name
        /**
         * tag is declared outside the constructor, so equals, hashCode, copy and toString ignore
         * it.
         */
        var tag: String = ""
    }
}
