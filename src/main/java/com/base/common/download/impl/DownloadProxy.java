/*
 * Operations a download backend provides: setup with a Context, starting downloads that return a
 * numeric id, cancelling by that id, and pausing everything.
 */
package com.base.common.download.impl;

import android.content.Context;

import com.base.common.download.listener.DownloadListener;

public interface DownloadProxy {

    void init(Context context);

    void pauseAll();

    Integer download(String url, String path, DownloadListener listener);

    Integer downloadInBackground(String url, String path, String tag, DownloadListener listener);

    Integer downloadWithResume(String url, String path, String tag, boolean isResume, DownloadListener listener);

    void cancel(int downloadId);
}
