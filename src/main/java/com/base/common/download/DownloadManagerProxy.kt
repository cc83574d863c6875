/*
 * Forwards every download call to whichever DownloadProxy was last passed to setManager, so the
 * rest of the app can use one object while the backing downloader is chosen at setup.
 */
package com.base.common.download

import android.content.Context
import com.base.common.download.impl.DownloadProxy
import com.base.common.download.listener.DownloadListener

/**
 * @Description: 下载代理
 */
object DownloadManagerProxy : DownloadProxy {
    /**
     * Until setManager runs this is null, so every call does nothing and the methods that return a
     * value return null.
     */
    private var manager: DownloadProxy? = null

    override fun download(url: String?, path: String?, listener: DownloadListener?): Int? {
        return manager?.download(url, path, listener)
    }

    override fun downloadWithResume(
        url: String?,
        path: String?,
        tag: String?,
        resume: Boolean,
        listener: DownloadListener?
    ): Int? {
        return manager?.downloadWithResume(url, path, tag, resume, listener)
    }

    override fun init(context: Context) {
        manager?.init(context)
    }

    override fun downloadInBackground(url: String?, path: String?, tag: String?, listener: DownloadListener?): Int? {
        return manager?.downloadInBackground(url, path, tag, listener)
    }

    override fun pauseAll() {
        manager?.pauseAll()
    }

    override fun cancel(id: Int) {
        manager?.cancel(id)
    }

    /**
     * Returns the proxy itself so setup can chain, for example setManager(manager).init(context).
     */
    fun setManager(iDownloadManager: DownloadProxy): DownloadProxy {
        this.manager = iDownloadManager
        return this
    }
}
