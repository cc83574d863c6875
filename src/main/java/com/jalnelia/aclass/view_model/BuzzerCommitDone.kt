/*
 * Signals completion to the caller by invoking onDone on the callback.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

internal suspend fun CourseSessionViewModel.buzzerCommitDone(onHttpListener: BaseViewModel.Callback) {
    onHttpListener.onDone()
}
