/*
 * Lets FileDownloader open each download connection through OkHttp, building an OkHttp3Connection
 * for the URL over the one client given at construction.
 */
package com.base.common.download.impl

import cn.dreamtobe.filedownloader.OkHttp3Connection
import com.liulishuo.filedownloader.connection.FileDownloadConnection
import com.liulishuo.filedownloader.util.FileDownloadHelper
import okhttp3.OkHttpClient

class OkHttpConnectionCreator(private val okHttpClient: OkHttpClient) : FileDownloadHelper.ConnectionCreator {
    override fun create(url: String): FileDownloadConnection {
        return OkHttp3Connection(url, okHttpClient)
    }

}
