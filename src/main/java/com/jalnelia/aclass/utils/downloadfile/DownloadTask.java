package com.jalnelia.aclass.utils.downloadfile;

/**
 * One courseware file to download: where it comes from and where it is saved (saveDir ends with
 * a separator, the file is saveDir + fileName).
 */
public class DownloadTask {

    private final String url;
    private final String fileName;
    private final String saveDir;

    public DownloadTask(String url, String fileName, String saveDir) {
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }
}
