/*
 * Callback contract that receives a URL, a plain message or a JSON object, each together with an
 * Android Context.
 */
package com.velnovio.proxy.web;

import android.content.Context;

import org.json.JSONObject;

public interface WebBridgeHandler {
    void handleUrl(Context context, String url);

    void handleMessage(Context context, String message);

    void handleJsonCallback(Context context, JSONObject json);
}
