/*
 * Links a course id to an optional CloudFile courseware, which is null when absent.
 */
package com.velnovio.data_module.enitiy

data class UpdateCloudCourseware(val course_id: String = "", val course_ware_info: CloudFile? = null) : BaseEntity()
