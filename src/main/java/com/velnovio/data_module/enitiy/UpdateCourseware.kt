/*
 * Links a course id to CloudDiverFile courseware, and each default call builds a new empty
 * CloudDiverFile.
 */
package com.velnovio.data_module.enitiy

data class UpdateCourseware(val course_id: String = "", val course_ware_info: CloudDiverFile = CloudDiverFile()) : BaseEntity()
