/*
 * Clears the app's download, Glide disk and image caches. clearAllCache moves the work onto an IO
 * thread via runInIO, while clearAllCaches runs it on the calling thread.
 */
package com.valnevik.utils

import android.content.Context
import com.base.common.download.DownloadManagerProxy
import com.bumptech.glide.Glide
import com.velnovio.base.executors.runInIO

object PxxAppCacheManager {
    /**
     * 清理所有缓存
     * @param context 上下文
     */
    fun clearAllCache(context: Context?) {
        runInIO {
            // Runs on an IO thread because Glide refuses to clear its disk cache on the main
            // thread; a null context skips only the Glide step.
            clearAllCaches(context)
        }
    }

    /**
     * 清理所有缓存的辅助方法
     * @param context 上下文
     */
    fun clearAllCaches(context: Context?) {
        //删除下载缓存
        clearDownloadCache()
        //清空glide图片缓存
        clearGlideDiskCache(context)
        //清理自定义的图片缓存
        clearImageCache()
    }

    /**
     * 清理图片缓存
     */
    fun clearImageCache() {
        CacheManager.clearAllCache()
    }

    /**
     * 清理下载缓存
     */
    fun clearDownloadCache() {
        //删除下载缓存
        DownloadManagerProxy.pauseAll()
    }

    /**
     * 清空Glide硬盘缓存
     */
    fun clearGlideDiskCache(context: Context?) {
        //清空glide硬盘缓存，注意：该回调必须在后台线程中执行。
        if (context != null) {
            Glide.get(context).clearDiskCache()
        }
    }
}
