/*
 * Pairs an update type with course info, exposing the info read-only.
 */
package com.velnovio.data_module.enitiy

data class CourseUpdatePushMode(
    var update_type: Int,
    private var course_info: CourseInfo
) : BaseEntity() {
    val courseInfo: CourseInfo
        get() = course_info
}
