package com.velnovio.proxy;

/**
 * Metadata accessors for an open document, plus a setter for the current page.
 */
public interface DocumentMeta {
    String getTitle();

    String getSubtitle();

    String getPath();

    String getUrl();

    void setCurrentPage(int serverId);

    String getAuthor();

    String getCreator();

    String getProducer();

    String getKeywords();

    String getSubject();

    /**
     * Base URL of the API server in use, ending with '/'.
     */
    String getBaseHost();

    /**
     * Base URL the mock interceptor sends its routes to, ending with '/'.
     */
    String getBaseUrl();

    String getCertificateUrl();

    void setServerId(int serverId);
}
