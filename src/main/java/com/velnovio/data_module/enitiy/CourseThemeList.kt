/*
 * Holds the themes of a course as one list, empty by default.
 */
package com.velnovio.data_module.enitiy

data class CourseThemeList(val theme_list: List<CourseInfo.Theme> = listOf()) : BaseEntity()
