/*
 * Returns the URL-decoded text after the first occurrence of subString, so "a?x=1%202" with "x="
 * gives "1 2"; empty, missing or failing input gives null.
 */
package com.base.common.web

import java.net.URLDecoder

object UrlUtils {
    fun getValueAfter(url: String?, subString: String): String? {
        if (url == null || url.isEmpty()) {
            return null
        }
        try {
            val index = url.indexOf(subString)
            if (index < 0) {
                return null
            }
            return URLDecoder.decode(url.substring(index + subString.length), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
