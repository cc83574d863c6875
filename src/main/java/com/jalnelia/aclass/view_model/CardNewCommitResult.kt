/*
 * Forwards an untyped ApiResponse<Any> and a star-projected ResultBuilder to parseData, so
 * listeners cannot rely on a concrete result type.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.parseData

internal suspend fun CourseSessionViewModel.cardNewCommitResult(
    response: ApiResponse<Any>,
    listenerBuilder: ResultBuilder<*>.() -> Unit
) {
    parseData(response, listenerBuilder)
}
