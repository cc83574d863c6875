/*
 * Passes a CourseCard response and the caller's builder through to parseData; the view model
 * receiver is unused in the body.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.data_module.parseData

internal suspend fun CourseSessionViewModel.courseCardInfoResult(response: ApiResponse<CourseCard>, listenerBuilder: ResultBuilder<CourseCard>.() -> Unit) {
    parseData(response, listenerBuilder)
}
