@file:JvmName("ConfigProvidersKt")

package com.base

import com.base.proxy.CourseSession
import com.base.proxy.CourseToolsUiData
import com.velnovio.proxy.AppConfig

/**
 * Both accessors resolve their implementation through AppConfig on every call; nothing is cached
 * here.
 */
fun getCourseSession(): CourseSession = AppConfig.getConfig(CourseSession::class.java)

fun getCourseToolsUiData(): CourseToolsUiData = AppConfig.getConfig(CourseToolsUiData::class.java)

/**
 * The current course session, read as a property or called.
 */
val courseSession: CourseSession
    @JvmName("currentCourseSession") get() = getCourseSession()

fun courseSession(): CourseSession = getCourseSession()

/**
 * The course configuration callers read flags such as group voice from: the course session.
 */
fun getConfig(): CourseSession = getCourseSession()
