/*
 * Forwards an AnswerCardResponse reply and the caller's ResultBuilder setup to parseData, adding
 * no checks or changes of its own.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.AnswerCardResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.parseData

/**
 * The CourseSessionViewModel receiver is not used in the body.
 */
internal suspend fun CourseSessionViewModel.answerCardGetQuestionInfoStudentResult(
    response: ApiResponse<AnswerCardResponse>,
    listenerBuilder: ResultBuilder<AnswerCardResponse>.() -> Unit
) {
    parseData(response, listenerBuilder)
}
