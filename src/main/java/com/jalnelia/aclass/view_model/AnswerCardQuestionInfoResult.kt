/*
 * Hands an AnswerCardResponse reply and the listener builder to parseData unchanged; the
 * CourseSessionViewModel receiver only scopes the call.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.AnswerCardResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.parseData

internal suspend fun CourseSessionViewModel.answerCardQuestionInfoResult(response: ApiResponse<AnswerCardResponse>, listenerBuilder: ResultBuilder<AnswerCardResponse>.() -> Unit) {
    parseData(response, listenerBuilder)
}
