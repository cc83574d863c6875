/*
 * Handles one JsBridge message, with a callback for replies and a Context.
 */
package com.base.common.web.listener;

import android.content.Context;

public interface JsBridgeHandler {
    void handle(String message, com.github.lzyzsd.jsbridge.CallBackFunction callback, Context context);
}
