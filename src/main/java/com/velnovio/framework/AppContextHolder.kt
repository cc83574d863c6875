package com.velnovio.framework

import android.content.Context

/**
 * Set once, from ContextProvider.onCreate. Reading it before then goes through the isInitialized
 * guard.
 */
private lateinit var application: Context

// 未初始化时返回 null
fun getAppContext(): Context? = if (::application.isInitialized) application else null

/**
 * Later calls overwrite the stored context. Nothing stops the value being replaced.
 */
fun setAppContext(context: Context) {
    application = context
}

/**
 * The same context for Kotlin callers that name the holder: AppContextHolder.getAppContext() or
 * AppContextHolder.appContext.
 */
object AppContextHolder {
    val appContext: Context?
        @JvmName("appContext") get() = getAppContext()

    @JvmStatic
    fun getAppContext(): Context? = if (::application.isInitialized) application else null
}
