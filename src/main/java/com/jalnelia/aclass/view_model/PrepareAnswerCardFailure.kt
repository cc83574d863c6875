/*
 * Holds a response and a result callback so run can report the response to that callback.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.framework.viewmodel.BaseViewModel

class PrepareAnswerCardFailure(private val onHttpListener: BaseViewModel.ResultCallback, private val response: ApiResponse<Any>) {
    fun run() {
        // The second argument carries the response's full string form.
        onHttpListener.onResult(response.msg, response.toString())
    }
}
