/*
 * Extends the jsbridge WebView client to add URL routing, load timing, error handling and URL
 * filtering. Resource URLs seen by the string overload of shouldInterceptRequest go through
 * dispatchCustomUrl, which passes the two custom schemes to whichever command listener is set.
 * onPageStarted and onPageFinished record timestamps per URL, so that a finished load can log its
 * duration before the page-load listener is notified. A failed DNS lookup on the main frame
 * retries the URL on the next configured host and otherwise shows a bundled error page.
 * Navigations that WebUrlChecker rejects are swallowed.
 */
package com.base.common.web

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.LruCache
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.base.common.log.Logger2
import com.base.common.web.listener.CwCommandListener
import com.base.common.web.listener.PptCommandListener
import com.base.common.web.listener.WebViewCallback
import com.base.utils.TimeUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.velnovio.base.log.DebugLog
import com.velnovio.base.utils.StringUtils
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig

open class WebBridgeClient(view: BridgeWebView) : BridgeWebViewClient(view) {
    private val logTag = "WebViewBridgeUtils"
    private var pptListener: PptCommandListener? = null
    private var cwListener: CwCommandListener? = null
    private var pageLoadListener: WebViewCallback? = null
    /**
     * Keyed by URL and capped at three entries. If more than three other URLs start before this
     * one finishes, its start time is evicted and no duration is logged.
     */
    private val pageStartTimes: LruCache<String, Long> = LruCache(3)
    private val pageFinishTimes: LruCache<String, Long> = LruCache(3)
    /**
     * Matches by prefix only. A null URL or any other scheme does nothing, and when no listener is
     * set a matching URL is dropped silently. The method is open, so subclasses can add schemes.
     */
    open fun dispatchCustomUrl(url: String?) {
        if (url?.startsWith("xbj_ppt://") == true) {
            pptListener?.dispatch(url)
        } else if (url?.startsWith("xbj_cw_cmd://") == true) {
            cwListener?.dispatch(url)
        }
    }

    override fun onPageFinished(webView: WebView?, url: String) {
        super.onPageFinished(webView, url)
        Logger2.info(logTag, "onPageFinished: url is $url")
        pageFinishTimes.put(url, TimeUtils.currentMillis())
        // Uses integer division of the millisecond difference, so a start at 1000 and a finish at
        // 3500 logs 2s.
        if (pageStartTimes[url] != null) {
            Logger2.warn(
                logTag, "耗时:" + (pageFinishTimes[url]!! - pageStartTimes[url]!!) / 1000 + "s,加载：" + url
            )
        }
        pageLoadListener?.onPageFinished()
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger2.info(logTag, "onPageStarted: url is $url")
        pageStartTimes.put(url, TimeUtils.currentMillis())
        pageLoadListener?.onPageStarted()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        try {
            when (error.errorCode) {
                WebViewClient.ERROR_HOST_LOOKUP -> {
                    // Lookup failures on sub-resources are ignored, so a missing image or script
                    // does not replace the whole page.
                    if (!request.isForMainFrame) return
                    AppConfig.getActivityHost()?.getRecentNames()?.let {
                        // Finds an entry whose text appears in the failing host and retries with
                        // the entry after it. With names a, b and c, a failure on a loads b, and a
                        // later failure on b loads c. A failure on c has no successor, so it falls
                        // through to the error page.
                        for ((index, value) in it.withIndex()) {
                            if (StringUtils.containsText(request.url.host, value)) {
                                if (index < it.size - 1) {
                                    try {
                                        // Retry the request on the next configured host
                                        val replace = AppConfig.getActivityHost()?.getRecentNames()?.get(index + 1)
                                        // A blank successor ends handling here, without showing
                                        // the error page or reporting the event.
                                        if (StringUtils.isBlank(replace)) {
                                            return
                                        }
                                        val requestHost = request.url.host
                                        if (requestHost != null) {
                                            val requestUrl = request.url.toString().replace(requestHost, replace!!)
                                            view?.loadUrl(requestUrl)
                                            Logger2.warn(
                                                logTag, "dns解析失败,尝试url：" + request.url + ", 域名替换为：" + replace
                                            )
                                            return
                                        }
                                    } catch (ec: Exception) {
                                        Logger2.errorWithThrowable(logTag, "替换域名失败", ec)
                                    }
                                }
                            }
                        }
                    }
                    // Reached when the name list is null, no entry matches, only the last entry
                    // matches, or the retry threw. The failing URL is passed encoded as a query
                    // parameter.
                    view?.loadUrl("file:///android_asset/error.html?url=" + Uri.encode(request.url.toString()))
                    val errorMsg =
                        ("dns解析错误,errorCode：" + error.errorCode + ", url：" + request.url + ", description： " + error.description)
                    Logger2.error(logTag, errorMsg)
                    EventTool.getInstance()
                        .reportEventDetailed(10084, null, null, null, "1", errorMsg)
                }

                else -> {
                    // Unsupported-scheme errors are left out of the log. Every other code is
                    // logged as a warning, and the page stays as the WebView shows it.
                    if (error.errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        Logger2.warn(
                            logTag, "onReceivedErro1r: erro1rCode is " + error.errorCode + ", url is " + request.url + ", erro1r description is " + error.description
                        )
                    }
                }
            }

        } catch (e: java.lang.Exception) {
            Logger2.errorWithThrowable(logTag, "onReceivedError: exception is ", e)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        try {
            // 404 responses are not logged, but every other HTTP error status is.
            if (errorResponse.statusCode != 404) {
                Logger2.error(
                    logTag,
                    "onReceivedHttpError: " + "statusCode is " + errorResponse.statusCode
                            + ", error description is " + errorResponse.reasonPhrase
                )
            }
        } catch (e: java.lang.Exception) {
            Logger2.errorWithThrowable(logTag, "onReceivedHttpError: exception", e)
        }
    }

    override fun onReceivedSslError(
        view: WebView?, handler: SslErrorHandler?, error: SslError
    ) {
        // The decision to proceed or cancel is left to the superclass, and this override only adds
        // a log entry.
        super.onReceivedSslError(view, handler, error)
        try {
            Logger2.error(logTag, "onReceivedSslError: SslError is " + error.url)
        } catch (e: Exception) {
            Logger2.errorWithThrowable(logTag, "onReceivedSslError: exception ", e)
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?, request: WebResourceRequest?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Only this string overload dispatches custom URLs, while the request overload above just
     * defers. Dispatching does not change the response, so loading continues as the superclass
     * decides.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        dispatchCustomUrl(url)
        return super.shouldInterceptRequest(view, url)
    }

    override fun onReceivedError(
        view: WebView?, errorCode: Int, description: String?, failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        DebugLog.debug(logTag, "shouldOverrideUrlLoading:$url")
        // Returning true tells the WebView that the URL is handled, so a disallowed URL is never
        // loaded.
        if (!WebUrlChecker.INSTANCE.isUrlAllowed(url)) {
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)

    }

    /**
     * Passing null detaches the listener, after which URLs with the matching prefix are ignored.
     */
    fun setPptListener(pptListener: PptCommandListener?) {
        this.pptListener = pptListener
    }

    fun setCwListener(cwListener: CwCommandListener?) {
        this.cwListener = cwListener
    }

    fun setPageLoadListener(listener: WebViewCallback?) {
        this.pageLoadListener = listener
    }
}
