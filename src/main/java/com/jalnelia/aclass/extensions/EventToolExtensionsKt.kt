/*
 * Reports room and course events through the EventTool singleton, filling in the user id, room id
 * and course id from the UserInfoProvider service, a ConnectCourse or the CourseSession. Each null
 * link in those chains falls back to 0 for ids and an empty string for the course id, except for
 * the course id in reportCustomEvent. reportEnterRoomForCurrentUser looks up the current uid and
 * hands off to reportEnterRoom. The enter and exit reports also write a debug log after the event
 * is sent.
 */
@file:JvmName("EventToolExtensionsKt")

package com.jalnelia.aclass.extensions

import com.base.common.log.Logger2
import com.base.utils.Callback
import com.velnovio.base.log.DebugLog
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession

fun EventTool.sendUserEvent(param1: String, params: String?, defaultCallback: Callback) {
    // The one callback fills both callback arguments, so it receives either outcome; the uid is 0
    // when no provider or user info is available.
    EventTool.getInstance().reportEventWithCallback(
        10065,
        AppConfig.getService(
            UserInfoProvider::class.java
        )?.userInfo?.uid ?: 0,
        0,
        "",
        param1,
        params,
        defaultCallback,
        defaultCallback
    )
}

fun EventTool.reportEnterRoom(connectCourse: ConnectCourse?, id: Int, param1: String, params: String?) {
    EventTool.getInstance().reportEventDetailed(
        10057,
        id,
        connectCourse?.courseInfo?.courseBaseInfo?.roomId ?: 0,
        connectCourse?.courseInfo?.courseBaseInfo?.courseId ?: "",
        param1,
        params
    )
    // Logging runs after the event is reported, and any exception it throws is caught, so a
    // logging failure does not reach the caller.
    try {
        DebugLog.n("进入房间:$param1,course_id：${connectCourse?.courseInfo?.courseBaseInfo?.courseId},$params").run {
            Logger2.debug("EventTool", this)
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

fun EventTool.reportEnterRoomForCurrentUser(connectCourse: ConnectCourse?, param1: String, params: String?) {
    reportEnterRoom(
        connectCourse,
        AppConfig.getService(UserInfoProvider::class.java)?.userInfo?.uid ?: 0,
        param1,
        params
    )
}

fun EventTool.reportCourseStatus(connectCourse: ConnectCourse?) {
    EventTool.getInstance().reportEventDetailed(
        10052,
        AppConfig.getService(
            UserInfoProvider::class.java
        )?.userInfo?.uid ?: 0,
        connectCourse?.courseInfo?.courseBaseInfo?.roomId ?: 0,
        connectCourse?.courseInfo?.courseBaseInfo?.courseId ?: "",
        null,
        null
    )
}

fun EventTool.reportExitRoom(param1: String, params: String?) {
    // Room and course come from the current CourseSession rather than a parameter, which gives 0
    // and an empty string when no session exists.
    EventTool.getInstance().reportEventDetailed(
        10058,
        CourseSession.getSelfUid(),
        CourseSession.getInstance()?.courseInfo?.courseInfo?.courseBaseInfo?.roomId ?: 0,
        CourseSession.getInstance()?.courseInfo?.courseInfo?.courseBaseInfo?.courseId ?: "",
        param1,
        params
    )
    try {
        DebugLog.n("退出房间:$param1,course_id：${CourseSession.getInstance()?.courseInfo?.courseInfo?.courseBaseInfo?.courseId},$params").run {
            Logger2.debug("EventTool", this)
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

fun EventTool.reportCustomEvent(courseId: String?, param1: String, params: String?) {
    // courseId is passed on as given, so a null here reaches reportEventDetailed without the
    // empty-string fallback the other reports use.
    EventTool.getInstance().reportEventDetailed(
        10060,
        CourseSession.getSelfUid(),
        CourseSession.getInstance()?.courseInfo?.courseInfo?.courseBaseInfo?.roomId ?: 0,
        courseId,
        param1,
        params
    )
}
