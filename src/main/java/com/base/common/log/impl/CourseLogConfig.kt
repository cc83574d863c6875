/*
 * Sets up course log files: their name pattern, the course log directory and which file names
 * count as course logs.
 */
package com.base.common.log.impl

import com.base.common.utils.FileUtils
import com.velnovio.proxy.AppConfig

class CourseLogConfig : BaseLogImpl() {

    override fun isLoggable(fileName: String?): Boolean {
        if (fileName != null) {
            // For example, formatTag("net") gives "course123_net_0.txt", which splits into three
            // parts and passes. A name containing "_" adds parts and fails.
            val strings = fileName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (strings.size == 3) {
                return true
            }
        }
        return false
    }

    override fun formatTag(name: String?): String {
        return "course${System.currentTimeMillis()}${"_"}${name}${"_"}${"0"}.txt"
    }

    override fun getPath(): String {
        return FileUtils.getCourseLogDir(AppConfig.app().hostContext)
    }
}
