/*
 * Tells the callback the operation finished by calling onDone; the view model receiver goes
 * unused.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.framework.viewmodel.BaseViewModel

internal suspend fun CourseSessionViewModel.destroySmallToolsDone(onHttpListener: BaseViewModel.Callback) {
    onHttpListener.onDone()
}
