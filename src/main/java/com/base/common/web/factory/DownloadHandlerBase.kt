/*
 * Base for download handlers: keeps the optional context and the callback that answers the web
 * page.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.web.H5CallHandler

abstract class DownloadHandlerBase(
    val context: Context?,
    val responseCallback: H5CallHandler,
) : WebFactoryListener
