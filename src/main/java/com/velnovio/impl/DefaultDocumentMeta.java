/*
 * Holds no state. Every getter reads HttpConfig on each call, and both setters write the same
 * server id.
 */
package com.velnovio.impl;

import com.jalnelia.aclass.http.HttpConfig;
import com.velnovio.proxy.DocumentMeta;

/**
 * The server environment in use (see HttpConfig): title and subtitle name it, the other fields
 * give its addresses; setCurrentPage and setServerId choose it.
 */
public class DefaultDocumentMeta implements DocumentMeta {

    /**
     * Names for server ids 0 to 2, by array index.
     */
    private static final String[] ENVIRONMENTS = {"test", "pd", "rd"};

    @Override
    public String getTitle() {
        int id = HttpConfig.getServerId();
        // Id 1 gives "pd"; id 5 or -1 falls outside the array and gives "5" or "-1".
        return id >= 0 && id < ENVIRONMENTS.length ? ENVIRONMENTS[id] : String.valueOf(id);
    }

    @Override
    public String getSubtitle() {
        return String.valueOf(HttpConfig.getServerId());
    }

    @Override
    public String getPath() {
        return HttpConfig.getH5BaseUrl();
    }

    @Override
    public String getUrl() {
        return HttpConfig.getBaseUrl();
    }

    @Override
    public void setCurrentPage(int serverId) {
        // Same effect as setServerId.
        HttpConfig.setServerId(serverId);
    }

    @Override
    public String getAuthor() {
        return HttpConfig.getReliableHost();
    }

    @Override
    public String getCreator() {
        return HttpConfig.getConfig().getCaproxy_url();
    }

    @Override
    public String getProducer() {
        return HttpConfig.getConfig().getUploader_url();
    }

    @Override
    public String getKeywords() {
        return HttpConfig.getConfig().getFetchUrl();
    }

    @Override
    public String getSubject() {
        return HttpConfig.getConfig().getTryUploadUrl();
    }

    @Override
    public String getBaseHost() {
        // Returns the same base URL as getUrl.
        return HttpConfig.getBaseUrl();
    }

    @Override
    public String getBaseUrl() {
        // Returns the mock base URL, not the one getUrl returns.
        return HttpConfig.getMockBaseUrl();
    }

    /**
     * The quality certificate image, served with the H5 pages.
     */
    @Override
    public String getCertificateUrl() {
        // Plain concatenation, so the H5 base URL must end with a slash for the file name to join
        // as a path.
        return HttpConfig.getH5BaseUrl() + "img_certify.png";
    }

    @Override
    public void setServerId(int serverId) {
        HttpConfig.setServerId(serverId);
    }
}
