package com.base.common.download.listener;

import com.base.common.download.bean.DownloadInfo;

/**
 * DownloadListener that ignores every callback, so a listener overrides only the ones it needs.
 */
public class BaseDownloadListener implements DownloadListener {

    @Override
    public void onStart(DownloadInfo downloadInfo) {
    }

    @Override
    public void onComplete(DownloadInfo downloadInfo) {
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, int bytesRead, int contentLength) {
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, Throwable throwable) {
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, int type) {
    }
}
