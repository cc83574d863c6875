/*
 * Base callback for network results that shows a non-blank failure message as a long, centred
 * toast and logs the error text in every case.
 */
package com.jalnelia.aclass.view.answer.listener

import android.view.Gravity
import android.widget.Toast
import com.base.common.log.Logger2
import com.base.common.utils.ToastUtils
import com.velnovio.framework.viewmodel.BaseViewModel
import com.jalnelia.aclass.YKApplication

/**
 * 网络请求监听
 */
abstract class SimpleHttpListener : BaseViewModel.ResultCallback {

    /**
     * 请求失败：提示信息并记录日志
     */
    override fun onResult(message: String?, errorLog: String) {
        // Null, empty or whitespace-only messages skip the toast but are still logged below.
        if (!message.isNullOrBlank()) {
            ToastUtils.showTextToastAt(
                YKApplication.getInstance(),
                message,
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
        }
        Logger2.error("SimpleOnHttpListener", "onFail:$errorLog")
    }
}
