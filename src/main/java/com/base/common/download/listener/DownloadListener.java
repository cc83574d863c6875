/*
 * Callbacks through which a download reports its life cycle, each with the task's DownloadInfo:
 * start, progress as bytes read against content length, completion, failure with its cause, and
 * int-coded status changes.
 */
package com.base.common.download.listener;

import com.base.common.download.bean.DownloadInfo;

public interface DownloadListener {

    /**
     * 启动下载
     */
    void onStart(DownloadInfo downloadInfo);

    /**
     * 下载完成
     */
    void onComplete(DownloadInfo downloadInfo);

    /**
     * 下载进度
     */
    void onProgress(DownloadInfo downloadInfo, int bytesRead, int contentLength);

    /**
     * 下载错误
     */
    void onFailed(DownloadInfo downloadInfo, Throwable throwable);

    /**
     * 下载状态变化
     */
    void onStatusChanged(DownloadInfo downloadInfo, int type);

}
