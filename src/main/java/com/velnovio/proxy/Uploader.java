package com.velnovio.proxy;

import com.base.utils.BoolCallback;

/**
 * The answer input box: upload(text, maxLength, hint, confirmText, callback) shows it and hands
 * the confirmed text to the callback; cancelUpload closes it.
 */
public interface Uploader {
    void upload(String text, int maxLength, String hint, String confirmText, BoolCallback<String> callback);

    void cancelUpload();

    default void showInput(String text, int maxLength, String hint, String confirmText, BoolCallback<String> callback) {
        upload(text, maxLength, hint, confirmText, callback);
    }

    default void dismiss() {
        cancelUpload();
    }
}
