/*
 * Parsed data for course commands, exposing the raw course_id field as courseId.
 */
package com.base.common.web.entity

import com.velnovio.data_module.enitiy.BaseEntity

data class CmdCourse(private var course_id: String) : BaseEntity() {
   val courseId get() = course_id
}
