/*
 * Wraps repository network calls so callers get an ApiResponse instead of an exception, except for
 * coroutine cancellation. executeHttp runs the request block, relabels the result as success or
 * failure based on its isSuccess flag, and turns any other thrown error into an ApiErrorResponse.
 */
package com.velnovio.data_module

import com.velnovio.data_module.enitiy.ApiCompleteResponse
import com.velnovio.data_module.enitiy.ApiErrorResponse
import com.velnovio.data_module.enitiy.ApiFailedResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ApiSuccessResponse
import kotlin.coroutines.cancellation.CancellationException

open class BaseRemoteRepository {
    private fun <T> convertResponse(response: ApiResponse<T>): ApiResponse<T> {
        // Copies data, code and msg into a concrete subtype so callers can branch on its type.
        return if (response.isSuccess) {
            ApiSuccessResponse(
                data = response.data,
                code = response.code,
                msg = response.msg
            )
        } else {
            ApiFailedResponse(
                code = response.code,
                msg = response.msg,
                data = response.data
            )
        }
    }

    /**
     * 执行Http请求
     * @param block 请求体
     * @return ApiResponse<T>
     */

    suspend fun <T> executeHttp(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        val result = runCatching { block() }
        if (result.isSuccess) {
            return convertResponse(result.getOrNull() as ApiResponse<T>)
        }
        val throwable = result.exceptionOrNull()
        if (throwable != null) {
            // Rethrown so the calling coroutine still stops when its scope is cancelled; returning
            // an error response here would let a cancelled caller carry on.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            return toErrorResponse(throwable)
        }
        return ApiCompleteResponse()
    }

    private fun <T> toErrorResponse(e: Throwable): ApiErrorResponse<T> {
        return ApiErrorResponse(e)
    }
}
