// Stand-in for JsBridge (lzyzsd, not served here): BridgeHandler, Java code the page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data is what the page sent; function (may be a no-op) answers the page's callback. */
    void handler(String data, CallBackFunction function);
}
