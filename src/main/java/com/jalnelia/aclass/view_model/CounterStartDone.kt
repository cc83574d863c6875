/*
 * Calls onDone on the callback once; no response data is examined.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

internal suspend fun CourseSessionViewModel.counterStartDone(onHttpListener: BaseViewModel.Callback) {
    onHttpListener.onDone()
}
