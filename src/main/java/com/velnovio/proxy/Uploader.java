package com.velnovio.proxy;

import com.base.utils.BoolCallback;

/**
 * Starts an upload that reports its result through the callback; cancelUpload stops it.
 */
public interface Uploader {
    void upload(String path, int tabId2, String path2, String odsDomain, BoolCallback<String> bc);

    void cancelUpload();
}
