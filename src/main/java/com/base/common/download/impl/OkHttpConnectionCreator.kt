package com.base.common.download.impl

import okhttp3.x

/**
 * Hands each connection request to the given OkHttp client instead of a default one.
 */
class OkHttpConnectionCreator(private val okHttpClient: x) : com.liulishuo.filedownloader.util.c.b {
    override fun a(url: String): com.liulishuo.filedownloader.connection.b {
        return cn.dreamtobe.filedownloader.a(url, okHttpClient)
    }

}
