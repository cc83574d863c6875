/*
 * Returns LogSink instances keyed by class. It looks in a concurrent cache first and otherwise
 * creates one through the class's no-argument constructor.
 */
package com.base.common.log.impl

import java.util.concurrent.ConcurrentHashMap

object LogConfigRegistry {

    private val configCache = ConcurrentHashMap<Class<out LogSink>, LogSink>()

    @JvmStatic
    fun <T : LogSink> getConfig(configClass: Class<T>): LogSink? {
        var config = configCache[configClass]
        if (config == null) {
            try {
                // Any failure, such as a missing no-argument constructor, is printed and leaves
                // config null, so callers must handle null.
                config = configClass.getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return config
    }
}
