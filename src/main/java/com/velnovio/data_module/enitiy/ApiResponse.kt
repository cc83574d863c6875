/*
 * A response envelope and its three outcomes: success with data, failure with code and message,
 * and error holding a thrown cause.
 */
package com.velnovio.data_module.enitiy

/**
 * 接口返回 {code, msg, data}；code 为 0 表示成功
 */
open class ApiResponse<T>(
    open val data: T? = null,
    open val code: Int? = null,
    open var msg: String? = null,
    @Transient open var error: Throwable? = null
) : BaseEntity() {
    /**
     * A missing code is null, so isSuccess is false.
     */
    val isSuccess: Boolean
        get() = code == 0
}

class ApiSuccessResponse<T>(data: T?, code: Int?, msg: String?) : ApiResponse<T>(data, code, msg) {
    @Suppress("UNCHECKED_CAST")
    override val data: T
        get() = super.data as T
}

class ApiFailedResponse<T>(code: Int?, msg: String?, data: T? = null) : ApiResponse<T>(data, code, msg)

class ApiErrorResponse<T>(val throwable: Throwable) : ApiResponse<T>(error = throwable)
