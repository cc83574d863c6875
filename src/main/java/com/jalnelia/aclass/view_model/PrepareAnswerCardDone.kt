/*
 * Wraps a result callback so that calling run signals onDone.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

class PrepareAnswerCardDone(private val onHttpListener: BaseViewModel.ResultCallback) {
    fun run() {
        onHttpListener.onDone()
    }
}
