/*
 * Downloads each URL in the request's fileMedia list into the DCIM directory. It replies to the
 * page once per file, with 0 on completion or -1 on failure. Ids of running downloads are kept in
 * a set. If the context is a lifecycle owner, destroying it cancels whichever downloads are still
 * in that set.
 */
package com.base.common.web.factory

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.common.StringIds
import com.base.common.download.DownloadManagerProxy
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.SimpleDownloadListener
import com.base.common.utils.FileUtils
import com.base.common.web.H5CallHandler
import com.common.entity.DownLoadHandlerBean
import java.util.UUID

class DownloadImageUrlHandlerName(context: Context?, bean: DownLoadHandlerBean?, responseCallback: H5CallHandler) : DownloadHandlerName(context, bean, responseCallback) {
    private val downloadIds = mutableSetOf<Int>()
    override fun download() {
        bean?.fileMedia?.forEach {
            // The name is the text after the last slash, so "a/b/pic.png" gives "pic.png". A URL
            // ending in a slash gives an empty name, which is replaced by a random UUID plus
            // ".jpg".
            var fileName = it.substring(it.lastIndexOf("/") + 1, it.length)
            if (TextUtils.isEmpty(fileName)) fileName = UUID.randomUUID().toString() + ".jpg"
            val path = FileUtils.instance.getDcimDir() + fileName
            DownloadManagerProxy.download(it, path, object : SimpleDownloadListener() {
                override fun onFailed(info: DownloadInfo?, e: Throwable?) {
                    downloadIds.remove(info?.downloadId)
                    responseCallback.onCallH5(-1, context?.getString(StringIds.downloadFailed) ?: "")
                }

                override fun onComplete(info: DownloadInfo?) {
                    downloadIds.remove(info?.downloadId)
                    responseCallback.onCallH5(0, context?.getString(StringIds.downloadSuccess) ?: "")
                }
            })?.let { downloadId -> downloadIds.add(downloadId) }
            // One observer is added per URL. Each observer cancels every id still held in the
            // shared set.
            context?.let { if (it is LifecycleOwner) it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    downloadIds.forEach { DownloadManagerProxy.cancel(it) }
                }
            }) }
        }
    }
}
