package com.jalnelia.aclass

import com.base.whiteboard.PxxUiDataProvider

/**
 * The whiteboard UI data provider of the running course session; null when no session exists.
 */
val uiDataProvider: PxxUiDataProvider?
    get() = CourseSession.getUiDataProvider()
