/*
 * Starts downloads through DownloadManagerProxy and forwards their progress and results to per-id
 * DownloadCallback listeners. A listener is registered with addListener under a courseware id.
 * Every proxy callback looks the listener up again by that id, so removeListener stops further
 * notifications while the transfer continues. downloadCwPage starts a transfer only when a
 * listener exists and the target file is missing; downloadFile starts one whether or not a
 * listener exists.
 */
package com.valnevik.utils;

import com.base.common.download.DownloadManagerProxy;
import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.SimpleDownloadListener;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.jalnelia.aclass.utils.downloadfile.DownloadTask;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {

    /**
     * Passed as the status argument of onComplete; it is not what the download methods return.
     */
    public static int STATUS_ERROR = -1;
    public static int STATUS_DONE = 0;

    public interface DownloadCallback {
        void onStart();

        void onProgress(int status, long total);

        void onBytesReceived(long bytes);

        void onComplete(int cwId, int status);
    }

    /**
     * One callback per id; a later addListener for the same id replaces the earlier one.
     */
    private HashMap<Integer, DownloadCallback> listeners = new HashMap<>();

    private volatile static DownloadManager instance;

    /**
     * Double-checked creation; instance is volatile, so a thread that skips the lock still sees a
     * fully built object.
     */
    public static DownloadManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppConfig2.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    //  URL以.doc和.docx结尾的，需要下载为doc
    private String pickFileName(String type, String doc, String url) {
        // Example: url "x/a.docx" returns doc, while "x/a.pdf" returns type.
        String fileNameType = type;
        if (url.endsWith(".doc") || url.endsWith(".docx")) {
            fileNameType = doc;
        }
        return fileNameType;
    }

    public int downloadCwPage(CwPageMetaMsg metaMsg, DownloadTask downloadTask) {
        int cwId = metaMsg.cw_id;
        // Stays 0 on the early exits; otherwise it holds the proxy's result.
        int status = 0;
        // 文件存储名称
        String fileName = downloadTask.getFileName();
        // 该类型课件存储时去掉扩展名
        if (metaMsg.cw_type == 4) {
            // Precondition: the name contains a dot; with none, lastIndexOf gives -1 and substring
            // throws.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        File targetFile = new File(downloadTask.getSaveDir(), fileName);
        DownloadCallback downloadCallback = listeners.get(metaMsg.cw_id);
        // Without a listener nothing is started.
        if (downloadCallback == null) {
            return status;
        }
        // 文件已经存在, 直接使用
        if (targetFile.exists()) {
            // An existing file counts as finished, and onStart is not called.
            downloadCallback.onComplete(cwId, STATUS_DONE);
            return status;
        }
        downloadCallback.onStart();
        DownloadManagerProxy instance = DownloadManagerProxy.INSTANCE;
        status = instance.downloadWithResume(downloadTask.getUrl(), downloadTask.getSaveDir() + downloadTask.getFileName(),
                String.valueOf(metaMsg.cw_id), false, new SimpleDownloadListener() {
                    // Captures cwId, so each callback reads the listener map with this download's
                    // id.
                    private final int id = cwId;

                    @Override
                    public void onStatusChanged(DownloadInfo downloadInfo, int type) {
                        super.onStatusChanged(downloadInfo, type);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        // Forwards the proxy's status type and total bytes.
                        downloadCallback.onProgress(type, downloadInfo.getTotalBytes());
                    }

                    @Override
                    public void onProgress(DownloadInfo downloadInfo, int bytesRead, int contentLength) {
                        super.onProgress(downloadInfo, bytesRead, contentLength);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        if (DownloadManager.peekInstance().hasListener(id)) {
                            // Reports contentLength, not bytesRead.
                            downloadCallback.onBytesReceived(contentLength);
                        }
                    }

                    @Override
                    public void onFailed(DownloadInfo downloadInfo, Throwable th) {
                        super.onFailed(downloadInfo, th);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        downloadCallback.onComplete(id, STATUS_ERROR);
                    }

                    @Override
                    public void onComplete(DownloadInfo downloadInfo) {
                        super.onComplete(downloadInfo);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        if (DownloadManager.peekInstance().hasListener(id)) {
                            // Reports a final progress of 100 before the done status.
                            downloadCallback.onProgress(100, downloadInfo.getTotalBytes());
                        }
                        downloadCallback.onComplete(id, STATUS_DONE);
                    }
                });
        return status;
    }

    //  url 以 .doc/.docx 结尾且 docx 为空时不下载，返回0
    public int downloadFile(int cwId, String type, String docx, String url) {
        int status = 0;
        // docx must be non-null when url ends in .doc or .docx, because equals is called on it.
        // Example: "a.doc" with docx "" returns 0 without downloading.
        if ((url.endsWith(".doc") || url.endsWith(".docx")) && docx.equals("")) {
            return status;
        }
        String fileNameType = pickFileName(type, docx, url);
        // The unique name is built from the chosen type and the url with the timestamp flag on,
        // then placed in the temp dir.
        String uniqueFileName = FileUtils.buildUniqueFileName(fileNameType, url, true);
        String tempDir = FileUtils.getTempDir();
        String filePath = tempDir + uniqueFileName;
        DownloadManagerProxy instance = DownloadManagerProxy.INSTANCE;
        // Unlike downloadCwPage, only completion and failure are forwarded here.
        status = instance.downloadInBackground(fileNameType, filePath, String.valueOf(cwId),
                new SimpleDownloadListener() {
                    private final int id = cwId;

                    @Override
                    public void onComplete(DownloadInfo downloadInfo) {
                        super.onComplete(downloadInfo);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        downloadCallback.onComplete(id, STATUS_DONE);
                    }

                    @Override
                    public void onFailed(DownloadInfo downloadInfo, Throwable th) {
                        super.onFailed(downloadInfo, th);
                        if (downloadInfo == null) {
                            return;
                        }
                        DownloadCallback downloadCallback = listeners.get(id);
                        if (downloadCallback == null) {
                            return;
                        }
                        downloadCallback.onComplete(id, STATUS_ERROR);
                    }
                });
        return status;
    }

    /**
     * Returns null until getInstance has run once; the progress callbacks above call hasListener
     * on the result.
     */
    public static DownloadManager peekInstance() {
        return instance;
    }

    /**
     * The second parameter is the id used as the map key.
     */
    public void addListener(DownloadCallback downloadCallback, int TypedValue) {
        listeners.put(TypedValue, downloadCallback);
    }

    public boolean hasListener(int listenerKey) {
        return listeners.containsKey(listenerKey);
    }

    public void removeListener(int listenerKey) {
        listeners.remove(listenerKey);
    }

    public void cancelDownload(int downloadId) {
        DownloadManagerProxy.INSTANCE.cancel(downloadId);
    }
}
