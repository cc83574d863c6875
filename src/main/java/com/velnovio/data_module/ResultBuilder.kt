/*
 * Turns an ApiResponse into calls on handlers that the caller supplies, and adds logging, toasts
 * and a forced logout for some server codes. The caller sets up a ResultBuilder through a builder
 * lambda. parseData then branches on the response type: success goes to onSuccess, a failed server
 * code goes to onFailed and then onFailedOrError, and a transport error goes to onError and then
 * onFailedOrError. The Boolean that onFailedOrError returns says whether the caller handled the
 * failure; false, the default, lets the default toast show. parseDataNoToast shows no toast for
 * failed server codes, and the observe helpers run parseData on each LiveData emission.
 */
package com.velnovio.data_module

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velnovio.base.executors.Executor
import com.velnovio.data_module.enitiy.ApiErrorResponse
import com.velnovio.data_module.enitiy.ApiFailedResponse
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ApiSuccessResponse
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.framework.getAppContext
import com.velnovio.framework.ktx.showAppToast
import com.velnovio.framework.ktx.showShortToast
import com.velnovio.proxy.AppConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the handlers for one parse call; parseData and parseDataNoToast each create a fresh
 * builder per response, so handlers never carry over between emissions.
 */
class ResultBuilder<T> {

    var data: T? = null

    var onSuccess: (t: T) -> Unit = {}
    /**
     * Returning true suppresses the default toast in parseData; the default returns false, so the
     * toast shows unless a handler says otherwise.
     */
    var onFailedOrError: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean = { _, _, _ -> false }
    var onFailed: (errorCode: Int?, msg: String?) -> Unit = { _, _ -> }
    var onError: (e: Throwable) -> Unit = {}
    val onComplete: () -> Unit = {}

    /**
     * The JvmName values give each setter a distinct Java name, so these setters stay apart from
     * the same-named overloads and from the JVM setters generated for the var properties.
     */
    @JvmName("successBlock")
    fun setOnSuccess(block: (t: T) -> Unit) {
        onSuccess = block
    }

    @JvmName("failedOrErrorBlock")
    fun setOnFailedOrError(block: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean) {
        onFailedOrError = block
    }

    @JvmName("failedBlock")
    fun setOnFailed(block: (errorCode: Int?, msg: String?) -> Unit) {
        onFailed = block
    }

    @JvmName("errorBlock")
    fun setOnError(block: (e: Throwable) -> Unit) {
        onError = block
    }

    /**
     * Runs after any failure handler set before it; its result decides whether the default toast
     * is suppressed.
     */
    fun setOnError(block: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean) {
        // The previous handler is captured before reassignment; reading onFailedOrError inside the
        // lambda instead would make the handler call itself.
        val previous = onFailedOrError
        onFailedOrError = { code, msg, err ->
            previous(code, msg, err)
            block(code, msg, err)
        }
    }

    /**
     * Runs on a failed code or a network error, before the handler set earlier, whose result is
     * kept.
     */
    fun setOnFailedOrError(block: (errorCode: Int?, msg: String?) -> Unit) {
        // With a two-parameter lambda this overload wraps the current handler, while the
        // three-parameter setOnFailedOrError above replaces it outright.
        val previous = onFailedOrError
        onFailedOrError = { code, msg, err ->
            block(code, msg)
            previous(code, msg, err)
        }
    }

    /**
     * These shorthand setters replace the handler outright, so calling one after setOnError or the
     * two-parameter setOnFailedOrError discards anything chained before.
     */
    fun onSuccess(block: (t: T) -> Unit) {
        onSuccess = block
    }

    fun onFailedOrError(block: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean) {
        onFailedOrError = block
    }

    fun onFailure(block: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean) {
        onFailedOrError = block
    }

    fun onError(block: (errorCode: Int?, msg: String?, err: Throwable?) -> Boolean) {
        onFailedOrError = block
    }

}

/**
 * Resolved once, when this file's top-level values are first initialized; if no app context exists
 * then, it stays empty for the rest of the process.
 */
private val errorMessage = getAppContext()?.getString(DataModuleIds.resId).orEmpty()
private val TAG = "ApiResponse"

@SuppressLint("CheckResult")
fun <T> ApiResponse<T>.parseData(
    listenerBuilder: ResultBuilder<T>.() -> Unit
) {

    val result = ResultBuilder<T>()
    // The listeners run before any dispatch, so every handler is in place before the response is
    // examined.
    listenerBuilder.invoke(result)
    result.data = this.data

    when (this) {
        is ApiSuccessResponse -> {
            try {
                result.onSuccess.invoke(this.data)
            } catch (e: Exception) {
                this.msg = getAppContext()?.getString(DataModuleIds.resId)
                this.error = e
                e.printStackTrace()
                AppConfig.logSink().logException(TAG, "请求成功数据解析失败parseData：onSuccessException:${this.msg}", this.error)
                result.onFailedOrError.invoke(-1, this.msg, this.error)
            }
        }
        is ApiFailedResponse -> {
            // onFailed runs before onFailedOrError, and both always run, whatever the code is.
            result.onFailed.invoke(this.code, this.msg)
            val error = Throwable(this.msg)
            val isHandle = result.onFailedOrError.invoke(this.code, this.msg, error)
            when(this.code){
                // Code 7 logs the user out even if onFailedOrError returned true: on the main
                // dispatcher, if still logged in, it shows the server message as a long toast,
                // waits 1000 ms and then calls exitLogin.
                7 -> {
                    //token失效
                    GlobalScope.launch(Executor.instance.mainDispatcher) {
                        if (UserLiveData.instance.isLoggedIn) {
                            this@parseData.msg?.let {
                                showAppToast(it, Toast.LENGTH_LONG)
                            }
                            delay(1000)
                            AppConfig.nav().exitLogin("2", "接口token失效：退出登录")
                        }
                    }
                }
                // Returning here skips onComplete for code 24.
                24->{
                    //先不处理
                    return
                }
                else -> {
                    // For other codes, a toast and an exception log happen only when no handler
                    // claimed the failure and the server sent a non-null message.
                    if (!isHandle) {
                        this.msg?.let {
                            AppConfig.logSink().logException(TAG, "服务器返回错误parseData：ApiFailedResponse:${this.msg}:code=${this.code}", error)
                            GlobalScope.launch(Executor.instance.mainDispatcher) {
                                showShortToast(it)
                            }
                        }
                    }
                }
            }
        }
        is ApiErrorResponse -> {
            result.onError.invoke(this.throwable)
            // Transport errors report code -1 with the shared errorMessage, not the throwable's
            // own text; the exception is logged whether or not it was handled.
            val isHandle = result.onFailedOrError.invoke(-1, errorMessage, this.throwable)
            AppConfig.logSink().logException(TAG, "网络请求异常parseData：ApiErrorResponse:${this.msg}", this.throwable)
            if (!isHandle) {
                GlobalScope.launch(Executor.instance.mainDispatcher) {
                    showShortToast(errorMessage)
                }
            }
        }
    }
    result.onComplete.invoke()
}


@SuppressLint("CheckResult")
fun <T> ApiResponse<T>.parseDataNoToast(
    listenerBuilder: ResultBuilder<T>.() -> Unit
) {

    // Unlike parseData, this does not copy the response data into the builder.
    val result = ResultBuilder<T>()
    listenerBuilder.invoke(result)
    when (this) {
        is ApiSuccessResponse -> {
            try {
                result.onSuccess.invoke(this.data)
            } catch (e: Exception) {
                this.msg = getAppContext()?.getString(DataModuleIds.resId)
                this.error = e
                AppConfig.logSink().logException(TAG, "请求成功数据解析失败parseDataNoToast：onSuccessException:${this.msg}", e)
                result.onFailedOrError.invoke(-1, this.msg, this.error)
            }
        }
        is ApiFailedResponse -> {
            AppConfig.logSink().logError(TAG, "服务器返回错误parseDataNoToast：ApiFailedResponse:${this.msg}:code=${this.code}")
            // Only onFailed is called for a failed server code; onFailedOrError is not called, and
            // nothing is toasted.
            result.onFailed.invoke(this.code, this.msg)
        }
        is ApiErrorResponse -> {
            result.onError.invoke(this.throwable)
            AppConfig.logSink().logException(TAG, "网络请求异常parseDataNoToast：ApiErrorResponse:${this.msg}", this.throwable)
            // Transport errors still toast errorMessage here unless a handler returns true.
            val isHandle = result.onFailedOrError.invoke(-1, errorMessage, this.throwable)
            if (!isHandle) {
                GlobalScope.launch(Executor.instance.mainDispatcher) {
                    showShortToast(errorMessage)
                }
            }
        }
    }
    result.onComplete.invoke()
}


/**
 * 获取数据
 */
fun <T> MutableLiveData<ApiResponse<T>>.observeResponse(
    owner: LifecycleOwner,
    listenerBuilder: (ResultBuilder<T>) -> Unit
) {
    // This observe is LiveData's member function, not the top-level observe below, because member
    // functions take precedence over top-level ones; LiveData also redelivers its latest value to
    // a newly active observer, so that response is parsed again.
    observe(owner) { apiResponse -> apiResponse.parseData(listenerBuilder) }
}

fun <T> observe(
    liveData: MutableLiveData<ApiResponse<T>>,
    owner: LifecycleOwner,
    listenerBuilder: (ResultBuilder<T>) -> Unit
) = liveData.observeResponse(owner, listenerBuilder)

fun <T> LiveData<ApiResponse<T>>.observeState(
    owner: LifecycleOwner,
    listenerBuilder: ResultBuilder<T>.() -> Unit
) {
    observe(owner) { apiResponse -> apiResponse.parseData(listenerBuilder) }
}

/**
 * The JvmName avoids a JVM signature clash with the observeState extension, which compiles to a
 * static method with the same parameters; the two JvmNames below do the same for parseData and
 * parseDataNoToast.
 */
@JvmName("observeStateOf")
fun <T> observeState(
    liveData: LiveData<ApiResponse<T>>,
    owner: LifecycleOwner,
    listenerBuilder: ResultBuilder<T>.() -> Unit
) = liveData.observeState(owner, listenerBuilder)

@JvmName("parseDataOf")
fun <T> parseData(response: ApiResponse<T>, listenerBuilder: ResultBuilder<T>.() -> Unit) =
    response.parseData(listenerBuilder)

@JvmName("parseDataNoToastOf")
fun <T> parseDataNoToast(response: ApiResponse<T>, listenerBuilder: ResultBuilder<T>.() -> Unit) =
    response.parseDataNoToast(listenerBuilder)
