/*
 * Splits data-URI style strings at commas, and takes the text between the first slash and the
 * first semicolon as a file extension.
 */
package com.velnovio.base.utils

/**
 * 数据的URI图片格式工具类
 */
object DataUri {
    /**
     * 分隔图片的URI格式
     */
    fun split(base64: String): List<String>? {
        // A comma at index 0 counts as absent, so the method returns null; otherwise the string is
        // split at every comma.
        return if (base64.indexOf(",") > 0) {
            base64.split(",")
        } else null
    }

    /**
     * 获取图片的扩展名
     */
    fun getExtension(base64: String): String? {
        try {
            var start = base64.indexOf("/")
            var end = base64.indexOf(";")
            // For image/png;base64 the slash is at 5 and the semicolon at 9, which gives ".png". A
            // semicolon before the slash makes substring throw, and the catch returns null.
            if (start <= 0 || end <= 0) return null
            start += 1
            return "." + base64.substring(start, end)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
