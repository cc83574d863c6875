// Stand-in for JsBridge (lzyzsd, not served here): CallBackFunction, the answer to a bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
