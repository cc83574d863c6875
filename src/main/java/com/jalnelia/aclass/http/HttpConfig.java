package com.jalnelia.aclass.http;

import android.net.Uri;
import android.text.TextUtils;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.jalnelia.upload.model.Config;

/**
 * Where the servers are. All of them are reached through one base URL, the API server's, read
 * from the system property {@value #API_BASE_PROPERTY} on every call (default
 * {@value #DEFAULT_API_BASE}, this machine): the H5 pages, the mock routes and the upload service
 * live under it, and the push channel connects to its host. The server id (0 test, 1 pd, 2 rd)
 * chosen in the login screen is kept, but every id uses the same base.
 */
public class HttpConfig {

    public static final String API_BASE_PROPERTY = "pxx.api.base";

    public static final String DEFAULT_API_BASE = "http://127.0.0.1:8600/";

    public static final String MOCK_BASE_PROPERTY = "pxx.mock.base";

    private static int serverId = 1;

    public static void setServerId(int id) {
        serverId = id;
    }

    public static int getServerId() {
        return serverId;
    }

    /**
     * The API base URL, always ending with '/'.
     */
    public static String getBaseUrl() {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            base = DEFAULT_API_BASE;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Base URL of the mock API server the debug builds' mock switch sends some routes to: the
     * system property {@value #MOCK_BASE_PROPERTY}, else the API base.
     */
    public static String getMockBaseUrl() {
        String base = System.getProperty(MOCK_BASE_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return getBaseUrl();
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Base of the H5 pages; relative page paths such as "/gyyk_user.html" are resolved against it.
     */
    public static String getH5BaseUrl() {
        return getBaseUrl();
    }

    /**
     * Host of the push (reliable) channel.
     */
    public static String getReliableHost() {
        String host = Uri.parse(getBaseUrl()).getHost();
        return TextUtils.isEmpty(host) ? "127.0.0.1" : host;
    }

    /**
     * Where the crash reporter (Bugly) sends its reports and fetches its strategy.
     */
    public static String getCrashReportUrl() {
        return getBaseUrl() + "crash/report";
    }

    /**
     * Configuration of the upload SDK: credentials, try, chunk and fetch addresses.
     */
    public static Config getConfig() {
        String base = getBaseUrl();
        Config config = new Config();
        config.setCaproxy_url(base + "upload/ca");
        config.setTryUploadUrl(base + "upload/try");
        config.setUploader_url(base + "upload/chunk");
        config.setFetchUrl(base + "upload/fetch");
        config.setFileservice_url(base + "upload/");
        config.setWrite_log(1);
        return config;
    }

    /**
     * A courseware address: absolute ones are kept, a path is resolved against the base URL.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Resolves the addresses of a courseware description in place and returns it.
     */
    public static CwPageMetaMsg normalizeMeta(CwPageMetaMsg meta) {
        if (meta != null) {
            meta.cw_ori_url = resolveUrl(meta.cw_ori_url);
            meta.cw_conv_url = resolveUrl(meta.cw_conv_url);
            meta.cw_package_url = resolveUrl(meta.cw_package_url);
        }
        return meta;
    }
}
