/*
 * Holds a consumer and an answer-sheet response, which may be null, so the response is delivered
 * only when run is called.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.enitiy.AnswerSheetData
import com.velnovio.data_module.enitiy.ApiResponse
import io.reactivex.functions.Consumer

class AnswerSheetInfoAsyDelivery(private val consumer: Consumer<ApiResponse<AnswerSheetData>>, private val response: ApiResponse<AnswerSheetData>?) {
    fun run() {
        // The response is passed as it stands, null included.
        consumer.accept(response)
    }
}
