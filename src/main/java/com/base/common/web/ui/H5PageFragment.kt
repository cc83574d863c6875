/*
 * Shows a web page in a bridge-enabled WebView inside a toolbar fragment, with its own title bar
 * and fullscreen support for custom views such as video. bindViews looks up the views and calls
 * setupWebView, which builds a WebBridge whose chrome client moves a page-supplied custom view
 * into a fullscreen container and later puts the page back. initViews then reads the fragment
 * arguments to load the url and set up the title bar, so it relies on bindViews having run first;
 * until then webHelper and the views are null and its calls are skipped. customView,
 * customViewCallback and savedLayoutParams carry state from the show callback to the hide
 * callback, while lifecycle and key events are forwarded to the bridge.
 */
package com.base.common.web.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.common.LayoutIds
import com.base.common.ViewIds
import com.base.common.log.Logger2
import com.base.common.web.BridgeChromeClient
import com.base.common.web.WebBridge
import com.base.common.web.WebBridgeClient
import com.base.common.web.listener.impl.PageJsMsgListener
import com.base.fragment.ToolbarFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.web.WebFragment
import com.velnovio.utils.statusbar.StatusBarUtils
import com.zalroren.common.view.web.ScrollBridgeWebView

/**
 * When keepRunning is true, onPause and onResume leave the web content running; pauseWeb and
 * resumeWeb can still be called directly.
 */
open class H5PageFragment @JvmOverloads constructor(private val keepRunning: Boolean = false) : ToolbarFragment(), WebFragment {
    private var pageContainer: View? = null
    private var webView: ScrollBridgeWebView? = null
    private var actionIcon: ImageView? = null
    private var pageTitleView: TextView? = null
    private var leftTitleView: TextView? = null
    private var backButton: View? = null
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    /**
     * Callback received with the current custom view; it is told the view is hidden when the page
     * leaves fullscreen.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var webHelper: WebBridge? = null
    private var title: String? = null
    private var titleContainer: RelativeLayout? = null
    /**
     * Layout params pageContainer had before fullscreen forced it to MATCH_PARENT;
     * onHideCustomView puts them back.
     */
    private var savedLayoutParams: ViewGroup.LayoutParams? = null
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // If the layout has no webView, no helper is built and every later call through webHelper
        // does nothing.
        webView?.let {
            // A helper left from an earlier view is released before it is replaced.
            webHelper?.release()
            webHelper = object : WebBridge() {
                override fun configureWebView(webView: BridgeWebView?, isDebugEnabled: Boolean) {
                    super.configureWebView(webView, isDebugEnabled)
                    webView?.settings?.setSupportZoom(true)
                }

                override fun createChromeClient(context: Context?): WebChromeClient {

                    return object : BridgeChromeClient(context) {

                        /**
                         * The WebView is shown again even when no custom view is active, and only
                         * then does the early return skip the rest of the teardown.
                         */
                        override fun onHideCustomView() {
                            webView?.setVisible()
                            if (customView == null) {
                                return
                            }
                            customView?.setGone()
                            fullscreenContainer?.setGone()
                            fullscreenContainer?.removeView(customView)
                            customViewCallback?.onCustomViewHidden()
                            customView = null
                            //恢复横竖屏状态
                            if (AppConfig.getToggleState().isEnabled) {
                                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            } else {
                                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                            super.onHideCustomView();
                            // Adds back the status bar height removed on show; with a 72 px status
                            // bar, a top padding of 72 went to 0 on show and returns to 72 here.
                            // The early return above keeps this from running without a matching
                            // show.
                            if (isImmersive()) {
                                contentLayout?.apply {
                                    setPadding(paddingLeft, paddingTop + StatusBarUtils.getStatusBarHeight(this.context), paddingRight, paddingBottom)
                                }
                            }
                            // savedLayoutParams is not cleared, so it keeps the value saved by the
                            // most recent show.
                            savedLayoutParams?.apply { pageContainer?.layoutParams = this }
                        }

                        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {

                            super.onShowCustomView(view, callback)
                            // Only one custom view is held at a time; a second one is refused at
                            // once by telling its own callback it is hidden.
                            // super.onShowCustomView has already run for it.
                            if (customView != null) {
                                callback?.onCustomViewHidden()
                                return
                            }
                            customView = view
                            fullscreenContainer.setVisible();
                            fullscreenContainer?.addView(customView)
                            customViewCallback = callback
                            webView?.setGone()
                            activity?.window?.apply {
                                clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            }

                            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            if (isImmersive()) {
                                contentLayout?.apply {
                                    // In immersive mode the top padding drops by the status bar
                                    // height so the fullscreen view reaches the top edge; for
                                    // example 72 becomes 0 with a 72 px bar.
                                    setPadding(paddingLeft, paddingTop - StatusBarUtils.getStatusBarHeight(this.context), paddingRight, paddingBottom)
                                }
                            }
                            // Saved before the replacement below, because onHideCustomView
                            // restores exactly this object.
                            savedLayoutParams = pageContainer?.layoutParams
                            pageContainer?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
                        }
                    }
                }
            }

            // The helper is only initialised when the fragment has a context; otherwise it exists
            // but is not bound to the WebView.
            context?.let { ctx ->
                webHelper?.init(it, ctx, AppConfig.isDebugEnabled())
            }

            webHelper?.setWebViewClient(object : WebBridgeClient(it) {
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    Logger2.debug("H5PageFragment", "onReceivedError errorCode:$errorCode")
                }

                // SSL errors are logged and the load is always cancelled, never allowed to go on.
                override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError) {
                    Logger2.error(className, "onReceivedSslError  url: ${sslError.url}error code : ${sslError.primaryError}");
                    sslErrorHandler?.cancel()
                }
            })
            // Messages sent from page scripts through the bridge go to a PageJsMsgListener.
            webHelper?.setMessageListener(PageJsMsgListener())

        }
    }

    override fun destroy() {
        webHelper?.destroy()
        super.destroy()
    }

    /**
     * Returns true only when the bridge reports it handled the key; false also covers a null
     * helper.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The bundled error page passes true to handleKeyEvent, unlike other pages; the key is
        // consumed only when handleKeyEvent returns true.
        val isError = webHelper?.getUrl()?.contains("file:///android_asset/error.html") == true
        if (isError) {
            if (webHelper?.handleKeyEvent(keyCode, event, true) == true)
                return true
        } else {
            if (webHelper?.handleKeyEvent(keyCode, event) == true)
                return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Paused only when keepRunning is false, mirroring onResume below.
        if (!keepRunning)
            pauseWeb()
    }

    override fun onResume() {
        super.onResume()
        if (!keepRunning)
            resumeWeb()
    }

    override fun initViews() {
        arguments?.let {
            // An absent or empty url loads nothing; the non-null assertion relies on the isEmpty
            // check just above.
            val url = it.getString("url")
            if (!TextUtils.isEmpty(url)) {
                webHelper?.loadUrl(url!!)
            }
            title = it.getString("title")
            if (!TextUtils.isEmpty(title)) {
                pageTitleView?.text = title
            }
            // Arguments take priority; shouldShowTitleBar gives the default. Only hiding is
            // applied here, so a true value leaves the container in its layout state.
            val show_container = it.getBoolean("show_title_container_view", shouldShowTitleBar())
            if (!show_container) {
                titleContainer.setGone()
            }
            // The back button is shown unless the arguments turn it off.
            val enableBack = it.getBoolean("h5_show_back", true)
            backButton?.setVisibleIf(enableBack)
            val leftTitle = it.getString("param_h5_left_title")
            // The left title is shown only when non-empty; otherwise it is hidden.
            if (!TextUtils.isEmpty(leftTitle)) {
                leftTitleView?.apply {
                    setVisible()
                    this.text = leftTitle
                }

            } else {
                leftTitleView.setGone()
            }
        }
    }

    override fun bindViews(view: View) {
        // Hardware acceleration is turned on for the window before the WebView is configured.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        pageContainer = view.findViewById(ViewIds.pageContainer)
        webView = view.findViewById(ViewIds.webView)
        fullscreenContainer = view.findViewById(ViewIds.fullscreenContainer)
        // Runs after webView, pageContainer and fullscreenContainer are found, because the chrome
        // client built here uses them; the title views found later are used only by initViews.
        setupWebView()
        pageTitleView = view.findViewById(ViewIds.title)
        leftTitleView = view.findViewById(ViewIds.leftTitle)
        backButton = view.findViewById(ViewIds.back)
        actionIcon = view.findViewById(ViewIds.actionIcon)
        backButton?.setOnClickListener {
            closePage()

        }
        titleContainer = view.findViewById(ViewIds.titleContainer)
    }


    /**
     * Whether the title bar shows when the arguments do not say.
     */
    open fun shouldShowTitleBar(): Boolean = true

    /**
     * Closing the page finishes the whole host activity; subclasses may override it to close
     * differently.
     */
    open fun closePage() {
        hostActivity.finish()
    }

    override fun getLayoutId(): Int {
        return LayoutIds.fragmentH5Page
    }

    protected fun getPageContainer(): View? = pageContainer
    fun getActionIcon(): ImageView? = actionIcon
    protected fun getTitleView(): TextView? = pageTitleView
    fun getTitleContainer(): RelativeLayout? = titleContainer
    fun getWebHelper(): WebBridge? = webHelper

    /**
     * Public so that callers can pause the page themselves, for example when keepRunning turns off
     * the automatic pause.
     */
    fun pauseWeb() {
        webHelper?.pause()
    }

    fun resumeWeb() {
        webHelper?.resume()
    }
}
