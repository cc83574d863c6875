// Stand-in for JsBridge (lzyzsd, not served here): WebViewJavascriptBridge, sending to the page's default handler.
package com.github.lzyzsd.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
