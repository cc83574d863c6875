/*
 * Stores the application context only when none is set yet, so a context set earlier is kept. It
 * then asks the user and event singletons for their instances.
 */
package com.velnovio.data_module

import android.content.Context
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.data_module.utils.EventTool
import com.velnovio.framework.getAppContext
import com.velnovio.framework.setAppContext

/**
 * 数据模块初始化：在主线程上先建好全局的用户和事件单例
 */
object DataModuleInitializer {
    fun init(context: Context) {
        if (getAppContext() == null) {
            setAppContext(context.applicationContext)
        }
        UserLiveData.ensureInstance()
        EventTool.getOrCreateInstance()
    }
}
