/*
 * Wraps a jsbridge BridgeWebView so that a native screen can load an H5 page, exchange JSON
 * messages with it, and tear it down again. `init` is the entry point and must run first. It
 * stores the web view, applies settings through the overridable `setupWebView` hook, adds a thin
 * progress bar, and installs the chrome client. It also registers the native handlers the page
 * calls: share, back, resource picking, download and generic messages. Until `init` runs, and
 * after `release`, the web view is null and nearly every method silently does nothing.
 * Native-to-page traffic goes through `callJs`: `sendToH5` and `sendUserHeaders` use the
 * "sendMessage" handler, while `onCallH5` answers through "ResponseData". The listener created in
 * `init` is shared with whichever chrome client and `WebBridgeClient` are installed, so
 * `setWebViewClient` should follow `init`.
 */
package com.base.common.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import com.base.common.DrawableIds
import com.base.common.log.Logger2
import com.base.common.share.ShareListener
import com.base.common.share.factory.ShareFactory
import com.base.common.web.entity.CmdH5Object
import com.base.common.web.entity.CmdObject
import com.base.common.web.factory.DownloadHandlerFactory
import com.base.common.web.listener.CwCommandListener
import com.base.common.web.listener.JsBridgeHandler
import com.base.common.web.listener.PptCommandListener
import com.base.common.web.listener.WebViewCallback
import com.base.utils.JsonParser
import com.common.entity.ChooseResourceParams
import com.common.entity.ResponseData
import com.common.entity.ShareInfo
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.log.DebugLog
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.data_module.enitiy.ClassUpdateNoti
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import com.velnovio.proxy.FilePicker
import com.zalroren.common.view.web.PxxWebView

/**
 * Open so that subclasses can replace settings, the chrome client, handler registration and back
 * navigation; `onCallH5` is the `H5CallHandler` callback that download handlers and share results
 * report through.
 */
open class WebBridge : H5CallHandler {
    /**
     * Null before init and after release; every use goes through a safe call, so methods become
     * no-ops then.
     */
    private var webView: BridgeWebView? = null
    private var context: Context? = null
    /**
     * Holds the last parsed chooseResource request; each new request from the page overwrites it.
     */
    private var chooseParams: ChooseResourceParams? = null
    private var messageListener: JsBridgeHandler? = null
    private var progressBar: ProgressBar? = null
    /**
     * Created in init and handed to both the BridgeChromeClient and any WebBridgeClient, so both
     * drive the same progress bar.
     */
    private var progressListener: WebViewCallback? = null
    /**
     * Kept so setPptListener and setCwListener can reach the client later; it stays null until
     * setWebViewClient is given a non-null client.
     */
    private var webViewClient: WebViewClient? = null
    private var chromeClient: WebChromeClient? = null

    companion object {}

    open fun configureWebView(webView: BridgeWebView?, debuggable: Boolean) {
        WebView.setWebContentsDebuggingEnabled(debuggable)
        val settings = webView?.settings
        settings?.setSupportZoom(false)
        // Pins text scaling at 100 percent so the system font size does not rescale the page; when
        // there is no web view, the null comparison is true but the safe-call assignment does
        // nothing.
        if (settings?.textZoom != 100) {
            settings?.textZoom = 100
        }
        settings?.apply {
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            setPluginState(WebSettings.PluginState.ON)
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            mediaPlaybackRequiresUserGesture = false
            setSavePassword(false)
            allowFileAccess = true
        }
        // Removes these JavaScript interface names from the web view so the page cannot reach Java
        // objects registered under them.
        webView?.removeJavascriptInterface("searchBoxJavaBridge_")
        webView?.removeJavascriptInterface("accessibility")
        webView?.removeJavascriptInterface("accessibilityTraversal")
        settings?.apply {
            // Every load goes to the network rather than the HTTP cache, so pages always reflect
            // the server's current content.
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            databaseEnabled = false
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // while other insecure content is still blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Hook init runs on the web view; the default is configureWebView, so either may be overridden.
     */
    open fun setupWebView(webView: BridgeWebView?, debuggable: Boolean) = configureWebView(webView, debuggable)

    /**
     * The bar is 3 dp tall, added as a child of the web view and hidden at once; only the progress
     * listener from init shows it, with values in the range 0 to 100.
     */
    private fun initProgressBar(webView: BridgeWebView?) {
        if (webView == null) return
        val context = webView.context ?: return
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.dipToPxStatic(3f)
            )
            max = 100
            progress = 0
            progressDrawable = ContextCompat.getDrawable(context, DrawableIds.progress_bg_status)
        }
        webView.addView(progressBar)
        progressBar?.setGone()
    }

    open fun createChromeClient(context: Context?): WebChromeClient {
        return BridgeChromeClient(context)
    }

    fun evaluateScript(script: String, result: ValueCallback<String>?) {
        webView?.evaluateJavascript(script, result)
    }

    fun getContext() = context
    fun getUrl() = webView?.url

    /**
     * Returns false when there is no web view, the same result as a rejected post.
     */
    fun post(runnable: Runnable?) = webView?.post(runnable) ?: false

    open fun canGoBack() = webView?.canGoBack() ?: false

    open fun postDelayed(runnable: Runnable?, delayInMillis: Long) =
        webView?.postDelayed(runnable, delayInMillis) ?: false

    fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        webView?.layoutParams = params
    }

    fun getLayoutParams(): ViewGroup.LayoutParams? = webView?.layoutParams

    /**
     * Invokes the handler registered under `method` on the page side; `responseCallback` receives
     * whatever the page replies.
     */
    fun callJs(method: String?, value: String?, responseCallback: CallBackFunction?) {
        webView?.callHandler(method, value, responseCallback)
    }

    fun loadUrl(url: String?) {
        if (url == null) return
        DebugLog.infoWithTag("WebViewBridgeUtils", "url:${url}")
        webView?.loadUrl(url)
    }

    open fun goBack() {
        webView?.goBack()
    }

    fun onResume() {
        webView?.onResume()
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    // Pushes the request header map to the H5 page.
    fun sendUserHeaders() {
        // The pending header map from ExtraStore is wrapped as command 5 and sent over
        // "sendMessage"; the page's reply is only logged.
        val headerMap = AppConfig.getService(ExtraStore::class.java).getPending()
        callJs("sendMessage", JsonParser.toJson(
            CmdObject(5, headerMap)
        )) { value ->
            DebugLog.errorWithTag("Avery", "发信息给作业H5:$value")
        }
    }

    /**
     * Picker results reach the page only through a BridgeChromeClient; with any other chrome
     * client the result is dropped.
     */
    private fun dispatchActivityResult(result: ActivityResult) {
        (chromeClient as? BridgeChromeClient)?.handleActivityResult(result)
    }

    /**
     * Only the back key is consumed, and every back press returns true even when nothing finishes.
     * When isThreeFragment is true, the Activity finishes regardless of history. Otherwise a page
     * with history goes back, for example from page 2 to page 1, returning true. A page without
     * history finishes the host Activity.
     */
    open fun handleKeyEvent(keyCode: Int, event: KeyEvent, isThreeFragment: Boolean = false): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isThreeFragment) {
                if (webView?.getContext() is Activity) {
                    (webView?.getContext() as? Activity)?.finish()
                }
                return true
            }
            if (canGoBack()) {
                webView?.goBack()
                return true
            }
            if (webView?.getContext() is Activity) {
                (webView?.getContext() as? Activity)?.finish()
                return true
            }
            return true
        }
        return false
    }

    fun setCanTouchH5(canTouch: Boolean) {
        if (webView == null) return
        // Only a PxxWebView supports touch toggling; other web views ignore the call.
        if (webView is PxxWebView) {
            (webView as PxxWebView).setCanTouchH5(canTouch)
        }
    }

    fun setMessageListener(listener: JsBridgeHandler?) {
        messageListener = listener
    }

    fun setWebViewClient(webViewClient: WebViewClient?) {
        // A null client is ignored, so the previously installed client stays in place.
        if (webViewClient == null) {
            return
        }
        this.webViewClient = webViewClient
        // The listener passed here is the one built in init; before init it is still null.
        if (webViewClient is WebBridgeClient) {
            webViewClient.setPageLoadListener(progressListener)
        }
        webView?.setWebViewClient(webViewClient)
    }

    fun setPptListener(pptCommandListener: PptCommandListener?) {
        if (pptCommandListener == null) {
            return
        }
        // The listener only reaches a WebBridgeClient already installed by setWebViewClient;
        // otherwise it is discarded.
        if (webViewClient != null && webViewClient is WebBridgeClient) {
            (webViewClient as WebBridgeClient).setPptListener(pptCommandListener)
        }
    }

    fun setCwListener(cwCommandListener: CwCommandListener?) {
        if (cwCommandListener == null) {
            return
        }
        // Same rule as setPptListener: without a WebBridgeClient installed, the listener is
        // dropped.
        if (webViewClient != null && webViewClient is WebBridgeClient) {
            (webViewClient as WebBridgeClient).setCwListener(cwCommandListener)
        }
    }

    override fun onCallH5(code: Int, error: String?, data: String) {
        // Example: onCallH5(0, "", "") yields code 0 and message "", with data left at
        // ResponseData's default because empty data is skipped.
        val responseData = ResponseData().apply {
            message = error
            this.code = code
            if (!TextUtils.isEmpty(data)) {
                this.data = data
            }
        }
        val json = JsonParser.toJson(responseData)
        Logger2.info("WebViewBridgeUtils", "onCallH5 data:${json}")
        // Sent to the page's "ResponseData" handler with no reply callback, so this is one-way.
        callJs("ResponseData", json, null)
    }

    open fun registerHandler(handlerName: String?, callBack: BridgeHandler?) {
        webView?.registerHandler(handlerName, callBack)
    }

    /**
     * Must be called before the other methods. Each call re-creates the progress bar and appends
     * the user agent suffix again to whatever user agent the settings currently hold.
     */
    fun init(webView: BridgeWebView?, activity: Context?, debuggable: Boolean) {
        this.webView = webView
        progressListener = object : WebViewCallback {
            override fun onPageStarted() {
                progressBar?.setVisible()
            }

            override fun onPageFinished() {
                progressBar?.setGone()
            }

            override fun onProgress(progress: Int) {
                // A report of 100 or more hides the bar; for example, 40 shows it with progress at
                // 40.
                if (progress >= 100) {
                    progressBar?.setGone()
                } else {
                    progressBar?.setVisible()
                    progressBar?.progress = progress
                }
            }
        }
        initProgressBar(webView)
        context = activity
        val settings = this.webView?.settings
        // Settings are applied before the user agent is read, so the suffix is added on top of
        // whatever setupWebView leaves in place.
        setupWebView(this.webView, debuggable)
        val userAgent = settings?.getUserAgentString()
        if (settings != null) {
            val isPad = AppConfig.getToggleState().isPad()
            // The suffix lets the page tell tablet builds (" lumenPad") from phone builds ("
            // lumenApp").
            settings.userAgentString = "${userAgent}${if (isPad) " lumenPad" else " lumenApp"}"
        }

        Logger2.info("WebViewBridgeUtils", "userAgent:${settings?.getUserAgentString()}")
        chromeClient = createChromeClient(context)
        if (chromeClient != null && chromeClient is BridgeChromeClient) {
            (chromeClient as BridgeChromeClient).setProgressListener(progressListener)
        }
        this.webView?.setWebChromeClient(chromeClient)
        // The DefaultHandler receives page messages that name no registered handler.
        this.webView?.setDefaultHandler(DefaultHandler())
        val sender = this

        // Share results go back through onCallH5 rather than the bridge callback, which is never
        // invoked. Empty data, unparseable JSON or a null share instance send nothing back, and
        // any exception is only printed.
        registerHandler("openWechatShare") { data: String?, function: CallBackFunction? ->
            try {
                if (!TextUtils.isEmpty(data)) {
                    val shareInfo = JsonParser.fromJson(data, ShareInfo::class.java)
                    if (shareInfo != null) {
                        val channel = AppConfig.thirdPartyConfig().wX_SHAREA_PPID
                        val shareInstance =
                            ShareFactory.createShare(activity, channel, shareInfo)
                        shareInstance?.share(object : ShareListener {
                            override fun onShared(msg: String?) {
                                Logger2.error("WebViewBridgeUtils", "openWechatShare  onShareError msg:$msg")
                                sender.onCallH5(-1, msg)
                            }

                            override fun onLoadingChanged(sendResult: Boolean) {
                                Logger2.info("WebViewBridgeUtils", "openWechatShare  onEndShare sendResult:$sendResult")
                                // The loading result maps to code 0 for true and -1 for false.
                                if (sendResult) {
                                    sender.onCallH5(0, "")
                                } else {
                                    sender.onCallH5(-1, "")
                                }
                            }

                            override fun onCancelled() {
                                Logger2.info("WebViewBridgeUtils", "openWechatShare  onStartShare ")
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger2.info(
                "WebViewBridgeUtils",
                "openWechatShare  url: ${if (TextUtils.isEmpty(data)) "" else data}"
            )
        }

        registerHandler("h5TriggerBack") { _, _ ->
            (activity as Activity).finish()
        }

        // The picker result is forwarded to the chrome client, not to this handler's callback.
        registerHandler("chooseResource") { data: String?, function: CallBackFunction? ->
            try {
                chooseParams = JsonParser.fromJson(data, ChooseResourceParams::class.java)
                val filePicker = AppConfig.getService(FilePicker::class.java)
                // With no parsed params, one item is requested; compression applies only when
                // sizeType is exactly "compress".
                val maxCount = chooseParams?.getCount() ?: 1
                val isCompressed = chooseParams?.getSizeType() == "compress"
                filePicker.pickMedia(context, maxCount, isCompressed) { result ->
                    dispatchActivityResult(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The factory receives the raw page data and this bridge for replies; a null handler means
        // the request is ignored.
        registerHandler("downLoadHandler") { data, function ->
            DownloadHandlerFactory.createHandler(context, data, this)?.onFactoryReady()
        }
        // Without a listener set via setMessageListener, page messages under "onMsg" are dropped.
        registerHandler("onMsg") { data: String?, function: CallBackFunction? ->
            messageListener?.handle(data, function, activity)
        }
    }

    fun hideWebView() {
        // Skips the visibility write when the view is already gone; with no web view, the
        // comparison is false and the safe-call write does nothing.
        if (webView?.visibility == View.GONE) {
            return
        }
        webView?.visibility = View.GONE
    }

    fun showWebView() {
        if (webView?.visibility == View.VISIBLE) {
            return
        }
        webView?.visibility = View.VISIBLE
    }

    fun sendClassUpdate(classUpdate: ClassUpdateNoti) {
        // For example, messageId 3 with classId null produces only {"type": 3}; class_id is added
        // only when the id is present.
        val data = HashMap<String, Any?>().apply {
            put("type", classUpdate.messageId)
            if (classUpdate.classUpdate.classId != null) {
                put("class_id", classUpdate.classUpdate.classId)
            }
        }
        sendToH5(2, "", data)
    }

    fun sendTypeMessage(event: Int) {
        // Sent with code 1, while class updates use code 2, so the page can tell the two kinds of
        // payload apart.
        val dataWrapper = HashMap<String, Any?>().apply {
            put("type", event)
        }
        sendToH5(1, "", dataWrapper)
    }

    fun sendToH5(code: Int, errorMsg: String?, data: Any?) {
        // Every generic push is wrapped as command 13 carrying the caller's code, error text and
        // data, then sent over "sendMessage".
        val cmdObject = CmdH5Object(13, code, errorMsg, data)
        DebugLog.infoWithTag("WebViewBridgeUtils", "commonSendToH5:$cmdObject")
        callJs("sendMessage", JsonParser.toJson(cmdObject)) { value ->
            DebugLog.errorWithTag("Avery", "commonSendToH5发信息给作业H5:$value")
        }
    }

    fun release() {
        (chromeClient as? BridgeChromeClient)?.dismissDialog()
        val parent = webView?.parent
        // Detaching from the parent first keeps the layout from holding a destroyed view.
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        if (webView != null) {
            webView!!.stopLoading()
            webView!!.settings.javaScriptEnabled = false
            // Loading empty content and then about:blank, after JavaScript is disabled, replaces
            // the page before destroy.
            webView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView!!.clearHistory()
            webView!!.clearCache(true)
            webView!!.clearFormData()
            webView!!.loadUrl("about:blank")
            webView!!.clearView()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        // After this, every bridge method is a no-op until init supplies a new web view.
        webView = null
    }

    // The same operations under the names the course and cloud pages call them by.

    fun callHandler(method: String?, value: String?, responseCallback: CallBackFunction?) = callJs(method, value, responseCallback)

    fun evaluateJs(script: String, result: ValueCallback<String>?) = evaluateScript(script, result)

    fun runDelayed(runnable: Runnable?, delayInMillis: Long) = postDelayed(runnable, delayInMillis)

    fun updateLayoutParams(params: ViewGroup.LayoutParams?) = setLayoutParams(params)

    fun setClient(webViewClient: WebViewClient?) = setWebViewClient(webViewClient)

    fun setControllable(canTouch: Boolean) = setCanTouchH5(canTouch)

    fun setJsListener(pptCommandListener: PptCommandListener?) = setPptListener(pptCommandListener)

    fun setPageListener(listener: JsBridgeHandler?) = setMessageListener(listener)

    fun refreshToken() = sendUserHeaders()

    fun hostContext() = getContext()

    fun onShow() = showWebView()

    fun onHide() = hideWebView()

    /** The image preview replaces the page, so the web view goes away. */
    fun showImageView() = hideWebView()

    fun resumeWeb() = onResume()

    fun pauseWeb() = onPause()

    fun resume() = onResume()

    fun pause() = onPause()

    /**
     * Goes through release, so the bridge needs a fresh init before it can be reused.
     */
    fun destroy() = release()
}
