/*
 * Reports completion by calling onDone on the given callback, nothing else.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

internal suspend fun CourseSessionViewModel.buzzerChoiceDone(onHttpListener: BaseViewModel.Callback) {
    onHttpListener.onDone()
}
