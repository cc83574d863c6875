// Stand-in for JsBridge (lzyzsd, not served here): BridgeWebView, a WebView with a two-way message bridge.
// The page gets window.WebViewJavascriptBridge (callHandler / registerHandler / send / init and the
// "WebViewJavascriptBridgeReady" event); messages travel as JSON through a JavaScript interface one way
// and evaluateJavascript the other way.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    static final String NATIVE_INTERFACE = "WebViewJavascriptBridgeNative";

    /**
     * In this script, a message from Java for the page's default handler that arrives before the
     * page calls init is dropped. The library's page script holds incoming messages until init is
     * called.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler;"
            + "function post(m){window." + NATIVE_INTERFACE + ".send(JSON.stringify(m));}"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "function send(data,cb){doSend({data:data},cb);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function callHandler(name,data,cb){doSend({handlerName:name,data:data},cb);}"
            + "function init(fn){if(defaultHandler){throw new Error('WebViewJavascriptBridge.init called twice');}defaultHandler=fn;}"
            + "function _handleMessageFromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply;if(m.callbackId){var cid=m.callbackId;reply=function(d){post({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;"
            + "if(h){try{h(m.data,reply);}catch(e){console.log('WebViewJavascriptBridge: handler threw '+e);}}}"
            + "window.WebViewJavascriptBridge={init:init,send:send,registerHandler:registerHandler,callHandler:callHandler,"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<Message> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the handler the page registered under handlerName. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    /** Sends to the handler the page gave to WebViewJavascriptBridge.init. */
    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setData(data);
        m.setHandlerName(handlerName);
        if (responseCallback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(Message m) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(m.toJson()).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        // Off the main thread, the script is posted to run on it here. The library's dispatch runs
        // the script only when called on the main thread and otherwise does nothing.
        runOnUi(() -> evaluateJavascript(script, null));
    }

    /** Page side of the bridge; BridgeWebViewClient runs it whenever a page has finished loading. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<Message> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (Message m : pending) {
                dispatchMessage(m);
            }
        }
    }

    private void handleMessageFromJs(String json) {
        Message m = Message.toObject(json);
        String responseId = m.getResponseId();
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        CallBackFunction responseFunction;
        if (callbackId != null) {
            responseFunction = data -> {
                Message response = new Message();
                response.setResponseId(callbackId);
                response.setResponseData(data);
                queueMessage(response);
            };
        } else {
            responseFunction = data -> {
            };
        }
        BridgeHandler handler = m.getHandlerName() != null ? messageHandlers.get(m.getHandlerName()) : defaultHandler;
        if (handler != null) {
            handler.handler(m.getData(), responseFunction);
        }
    }

    private void runOnUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }

    private class NativeInterface {
        @JavascriptInterface
        public void send(String json) {
            runOnUi(() -> handleMessageFromJs(json));
        }
    }
}
