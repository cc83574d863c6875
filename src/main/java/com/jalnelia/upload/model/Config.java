/*
 * Plain holder of five endpoint strings and an int, each with a getter and setter that store and
 * return the value unchanged. Nothing is validated or defaulted, so unset URLs read as null and
 * write_log as 0.
 */
package com.jalnelia.upload.model;

/**
 * Upload SDK configuration: where credentials, chunks, try and fetch requests go, and the log
 * level handed to Logger.Init.
 */
public class Config {
    private String caproxy_url;
    private String uploader_url;
    private String fileservice_url;
    /**
     * fetchUrl and tryUploadUrl use camelCase while the other fields use underscores, and each
     * accessor follows its field's spelling, for example getFetchUrl beside getCaproxy_url.
     */
    private String fetchUrl;
    private String tryUploadUrl;
    /**
     * write_log is an int, not a boolean, and any value passes through the setter without
     * clamping.
     */
    private int write_log;

    public String getCaproxy_url() {
        return caproxy_url;
    }

    public void setCaproxy_url(String caproxy_url) {
        this.caproxy_url = caproxy_url;
    }

    public String getUploader_url() {
        return uploader_url;
    }

    public void setUploader_url(String uploader_url) {
        this.uploader_url = uploader_url;
    }

    public String getFileservice_url() {
        return fileservice_url;
    }

    public void setFileservice_url(String fileservice_url) {
        this.fileservice_url = fileservice_url;
    }

    public String getFetchUrl() {
        return fetchUrl;
    }

    public void setFetchUrl(String fetchUrl) {
        this.fetchUrl = fetchUrl;
    }

    public String getTryUploadUrl() {
        return tryUploadUrl;
    }

    public void setTryUploadUrl(String tryUploadUrl) {
        this.tryUploadUrl = tryUploadUrl;
    }

    public int getWrite_log() {
        return write_log;
    }

    public void setWrite_log(int write_log) {
        this.write_log = write_log;
    }
}
