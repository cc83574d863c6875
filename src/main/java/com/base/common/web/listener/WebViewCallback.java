/*
 * Three page notifications: start, integer progress and finish, none of which returns a value.
 */
package com.base.common.web.listener;

public interface WebViewCallback {
    void onPageStarted();

    void onProgress(int progress);

    void onPageFinished();
}
