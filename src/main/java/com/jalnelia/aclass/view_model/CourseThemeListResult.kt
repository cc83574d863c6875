/*
 * Hands a CourseThemeList response and the listener builder to parseData without touching either,
 * so all result handling follows parseData's rules.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseThemeList
import com.velnovio.data_module.parseData

internal suspend fun CourseSessionViewModel.courseThemeListResult(
    response: ApiResponse<CourseThemeList>,
    listenerBuilder: ResultBuilder<CourseThemeList>.() -> Unit
) {
    parseData(response, listenerBuilder)
}
