/*
 * Wraps a callback so that calling run signals onDone.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

class StartDiceDone(private val onHttpListener: BaseViewModel.Callback) {
    fun run() {
        onHttpListener.onDone()
    }
}
