/*
 * Forwards a CourseTool response and the caller's ResultBuilder configuration to parseData; the
 * function itself adds no checks or transformation.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseTool
import com.velnovio.data_module.parseData

internal suspend fun CourseSessionViewModel.courseToolResult(
    response: ApiResponse<CourseTool>,
    listenerBuilder: ResultBuilder<CourseTool>.() -> Unit
) {
    parseData(response, listenerBuilder)
}
