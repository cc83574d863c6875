/*
 * Runs file downloads through the FileDownloader library and passes each task's callbacks to the
 * DownloadListener objects registered for that task id. downloadWithResume builds and starts a
 * task, and download and downloadInBackground reach it with fixed arguments. Each callback fills a
 * DownloadInfo taken from a small pool, hands it to every listener for that id, then returns it to
 * the pool, so the object may be reused once the call returns. Listener lists are dropped on
 * completion, error or cancel, but kept on pause.
 */
package com.base.common.download.impl

import android.app.Application
import android.content.Context
import androidx.core.util.Pools
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.DownloadListener
import com.base.common.download.listener.SimpleDownloadListener
import com.base.common.log.Logger2
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.velnovio.base.log.DebugLog
import com.velnovio.data_module.BaseRetrofitClient

/**
 * @Description:文件下载
 */
class FileDownloadManager : DownloadProxy {
    /**
     * Maps a task id to its listeners. The key is nullable because lookups use task?.id, and an
     * entry lasts from registration until completion, error or cancel.
     */
    var downloadListeners = mutableMapOf<Int?, MutableList<DownloadListener>>()
    /**
     * Holds up to 10 released DownloadInfo objects so callbacks can reuse them instead of
     * allocating one per progress event.
     */
    var infoPool = Pools.SimplePool<DownloadInfo>(10)

    companion object {}

    /**
     * Fills a pooled or new DownloadInfo from the task. With a null task no field is written, so
     * the object keeps whatever values it already held.
     */
    private fun toDownloadInfo(task: BaseDownloadTask?): DownloadInfo {
        val info = infoPool.acquire() ?: DownloadInfo()
        task?.let {
            info.downloadUrl = it.url
            info.downloadTag = it.tag.toString()
            info.filePath = it.path
            info.downloadId = it.id
            // Takes the large-file (Long) byte counters when isLargeFile is true, otherwise the other
            // pair.
            if (it.isLargeFile) {
                info.totalBytes = it.largeFileTotalBytes
                info.soFarBytes = it.largeFileSoFarBytes
            } else {
                info.totalBytes = it.totalBytes.toLong()
                info.soFarBytes = it.soFarBytes.toLong()
            }
        }
        return info
    }

    override fun downloadWithResume(
        url: String?,
        path: String?,
        tag: String?,
        resume: Boolean,
        listener: DownloadListener?
    ): Int? {
        // Despite its name, this holds the task, not its id. It stays null if create or a setter
        // throws, which makes the method return 0.
        var downloadId: BaseDownloadTask? = null
        try {
            // The resume flag is passed straight to setForceReDownload, and progress callbacks are
            // spaced at least 200 ms apart.
            downloadId = FileDownloader.getImpl().create(url).setPath(path).setTag(tag).setForceReDownload(resume)
                .setCallbackProgressMinInterval(200)
                .setListener(object : FileDownloadSampleListener() {
                    override fun completed(task: BaseDownloadTask?) {
                        super.completed(task)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        downloadListeners[task?.id]?.forEach {
                            it.onComplete(downloadInfo)
                        }
                        // Completion ends the task, so its listener list is dropped before the
                        // info object goes back to the pool.
                        downloadListeners.remove(task?.id)
                        infoPool.release(downloadInfo)
                    }

                    // The connect event is reported to listeners as progress, using the byte
                    // counts known at connection time.
                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        downloadListeners[task?.id]?.forEach {
                            it.onProgress(downloadInfo, soFarBytes, totalBytes)
                        }
                        infoPool.release(downloadInfo)
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable) {
                        super.error(task, e)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        DebugLog.error("FileDownloadImpl", "error文件下载地址:$path,下载错误：${e.message}")
                        downloadListeners[task?.id]?.forEach {
                            it.onFailed(downloadInfo, e)
                        }
                        downloadListeners.remove(task?.id)
                        infoPool.release(downloadInfo)
                    }

                    // A pause is reported to listeners as a failure, but unlike on completion or
                    // error, their list is kept.
                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        super.paused(task, soFarBytes, totalBytes)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        downloadListeners[task?.id]?.forEach {
                            it.onFailed(downloadInfo, Throwable("FileDownload paused"))
                        }
                        infoPool.release(downloadInfo)
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        super.progress(task, soFarBytes, totalBytes)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        // Gives the percentage done as a whole number, truncated. For example, 512
                        // of 2048 bytes gives 0.25 * 100 = 25.
                        val totalBytesPer = ((soFarBytes.toFloat() / totalBytes) * 100).toInt()
                        downloadListeners[task?.id]?.forEach {
                            it.onStatusChanged(downloadInfo, totalBytesPer)
                        }
                        infoPool.release(downloadInfo)
                    }

                    override fun started(task: BaseDownloadTask?) {
                        super.started(task)
                        val downloadInfo: DownloadInfo = toDownloadInfo(task)
                        downloadListeners[task?.id]?.forEach {
                            it.onStart(downloadInfo)
                        }
                        infoPool.release(downloadInfo)
                    }
                })
            // Appends the caller's listener to the list for this id, creating the list on first
            // use. Without a listener, a SimpleDownloadListener is registered instead, so every
            // built task has an entry.
            listener?.let {
                if (downloadListeners[downloadId?.id] == null) {
                    downloadListeners[downloadId?.id] = mutableListOf()
                    downloadListeners[downloadId?.id]?.add(it)
                } else {
                    downloadListeners[downloadId?.id]?.add(it)
                }
            } ?: run {
                if (downloadListeners[downloadId?.id] == null) {
                    downloadListeners[downloadId?.id] = mutableListOf()
                    downloadListeners[downloadId?.id]?.add(SimpleDownloadListener())
                } else {
                    downloadListeners[downloadId?.id]?.add(SimpleDownloadListener())
                }
            }
            downloadId?.start()
        } catch (e: Exception) {
            // Any exception from building, registering or starting is logged and swallowed. The
            // caller still gets the id if the task was built, otherwise 0.
            e.printStackTrace()
            Logger2.error("FileDownloadImpl", "error:downloadUrl:$url,e.printStackTrace():${e.message}")
        }
        return downloadId?.id ?: 0
    }

    /**
     * Sets FileDownloader up with the application context and makes it open connections through
     * OkHttpConnectionCreator, using the client from BaseRetrofitClient.
     */
    override fun init(context: Context) {
        FileDownloader.setupOnApplicationOnCreate(context.applicationContext as Application?)
            .connectionCreator(OkHttpConnectionCreator(BaseRetrofitClient().jniClient))
    }

    override fun downloadInBackground(url: String?, path: String?, tag: String?, listener: DownloadListener?): Int? {
        return downloadWithResume(url, path, tag, false, listener)
    }

    /**
     * Asks FileDownloader to pause the task and removes its listeners from the map, so none of
     * them is reached by later callbacks for this id.
     */
    override fun cancel(id: Int) {
        FileDownloader.getImpl().pause(id)
        downloadListeners.remove(id)
    }

    /**
     * Uses the path as the tag as well, and takes the background route, which always passes false
     * as the resume flag.
     */
    override fun download(url: String?, path: String?, listener: DownloadListener?): Int? {
        return downloadInBackground(url, path, path, listener)
    }

    override fun pauseAll() {
        FileDownloader.getImpl().pauseAll()
    }
}
