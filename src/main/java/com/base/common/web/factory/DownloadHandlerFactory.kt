/*
 * Turns a JSON request from the web page into a download handler chosen by its type field. It
 * returns null when the type is unknown or when parsing throws. A thrown exception is also
 * reported to the page as a failure with code -1, while an unknown type returns null without any
 * reply.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.StringIds
import com.base.common.web.H5CallHandler
import com.base.utils.JsonParser
import com.common.entity.DownLoadHandlerBean

object DownloadHandlerFactory {
    private var lastBean: DownLoadHandlerBean? = null
    fun createHandler(context: Context?, jsonStr: String?, responseCallback: H5CallHandler): WebFactoryListener? {
        var actionHandler: WebFactoryListener? = null
        try {
            val bean = JsonParser.fromJson(jsonStr, DownLoadHandlerBean::class.java)
                    .also { lastBean = it }
            // Type 1 downloads URLs, type 2 does nothing after the permission check, and type 3
            // saves inline image data. A null bean or any other type gives null.
            actionHandler = when (bean?.type) {
                1 -> DownloadImageUrlHandlerName(context, bean, responseCallback)
                2 -> EmptyDownloadHandlerName(context, bean, responseCallback)
                3 -> SaveImageHandlerName(context, bean, responseCallback)
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            responseCallback.onCallH5(-1, context?.getString(StringIds.downloadFailed) ?: "")
        }
        return actionHandler
    }
}
