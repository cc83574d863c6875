/*
 * Handler for type 2 requests. It still runs the permission check and the denial dialog, but
 * downloads nothing and never replies to the page.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.web.H5CallHandler
import com.common.entity.DownLoadHandlerBean

/**
 * 空方法
 */
class EmptyDownloadHandlerName(context: Context?, bean: DownLoadHandlerBean?, responseCallback: H5CallHandler) : DownloadHandlerName(context, bean, responseCallback) {
    override fun download() {}
}
