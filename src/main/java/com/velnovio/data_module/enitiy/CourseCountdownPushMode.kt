/*
 * Carries a course countdown push: the course id plus start, end, duration, real and server times,
 * each a Long defaulting to zero.
 */
package com.velnovio.data_module.enitiy

data class CourseCountdownPushMode(
    val course_id: String="",
    val course_end_time: Long=0,
    val course_time: Long=0,
    val course_real_time: Long=0,
    val course_start_time: Long=0,
    val server_time: Long=0
) : BaseEntity() {
    val courseId: String
        get() = course_id
    val courseTime: Long
        get() = course_time
    val courseRealTime: Long
        get() = course_real_time
    val serverTime: Long
        get() = server_time
}
