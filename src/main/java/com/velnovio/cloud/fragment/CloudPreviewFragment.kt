/*
 * Previews a cloud file inside a toolbar fragment. bindViews finds the image view and the web view
 * and creates a fresh PreviewWebSetup helper. initViews then reads the file from the arguments,
 * sets the title and chooses a display by resourceType: images go through the image loader, types
 * 5 and 6 go through a bundled asset page, and type 4 goes through its converted URL. The
 * lifecycle callbacks pause, resume and release the helper, and the back key walks the web history
 * before finishing the host activity.
 */
package com.velnovio.cloud.fragment

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.common.web.WebBridge
import com.base.fragment.ToolbarFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.velnovio.base.extensions.setGone
import com.velnovio.base.utils.NavBarUtils
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.web.WebFragment

@Route(path = "/cloud/CLOUD_PRE_VIEW")
class CloudPreviewFragment : ToolbarFragment(), WebFragment {

    private var previewImage: ImageView? = null
    private var fileInfo: CloudDiverFile? = null
    private var webView: BridgeWebView? = null
    private var webHelper: WebBridge? = null

    /**
     * After the base setup, turns off the wide viewport and hides both scrollbars; with a null
     * view these steps are skipped.
     */
    class PreviewWebSetup : WebBridge() {
        override fun setupWebView(view: BridgeWebView?, flag: Boolean) {
            super.setupWebView(view, flag)
            val webSettings = view?.settings
            webSettings?.useWideViewPort = false
            view?.setHorizontalScrollBarEnabled(false)
            view?.setVerticalScrollBarEnabled(false)
        }
    }

    override fun getLayoutId(): Int {
        return CloudLayoutRes.fragment_cloud_preview
    }

    override fun onDestroy() {
        super.onDestroy()
        // The current helper is released in onDestroy; one replaced by a view rebuild is released
        // in bindViews before the new helper is created.
        webHelper?.release()
    }

    /**
     * The back key is always consumed, whether it steps back in the web history or finishes the
     * host, and the host is finished only when it is an Activity; other keys return false so they
     * pass through.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webHelper?.canGoBack() == true) {
                webHelper?.goBack()
            } else {
                val hostContext = webHelper?.hostContext()
                if (hostContext is Activity) {
                    hostContext.finish()
                }
            }
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        webHelper?.pause()
    }

    override fun onResume() {
        super.onResume()
        webHelper?.resume()
    }

    override fun initViews() {
        if (!AppConfig.toggleState.isEnabled()) {
            NavBarUtils.applyNavBarBottomMargin(
                findView(CloudIdRes.preview_top_bar),
                activity
            )
        }
        // also stores the parsed file in fileInfo, so the title and every type check below read
        // the same object.
        val file = (arguments?.getSerializable("CLOUD_FILE_INFO") as CloudDiverFile?).also {
            fileInfo = it
        }
        setTitleText(file?.fileName)

        // Type 8 is shown as an image
        val imageFile = fileInfo
        if (imageFile?.resourceType == 8) {
            AppConfig.imageLoader.loadImage(context, imageFile.fileUrl, previewImage)
            webHelper?.showImageView()
        }

        // Types 5 and 6 are shown through the bundled preview page
        val type = fileInfo?.resourceType
        // These checks are separate ifs rather than a chain; a resourceType other than 4, 5, 6 or
        // 8 loads nothing into either view.
        if (type == 5 || type == 6) {
            webHelper?.showWebView()
            previewImage?.setGone()
            val url = fileInfo?.playableUrl
            // The playable URL is appended as it is, as the url query parameter of the bundled
            // asset page.
            webHelper?.loadUrl("file:///android_asset/preview.html?url=$url")
        }

        // Type 4 loads its converted URL when transStatus is 2 or 0
        if (type == 4) {
            val transStatus = fileInfo?.transStatus
            // For any other transStatus the views are left unchanged; with a null transUrl the web
            // view is still shown but no page is loaded.
            if (transStatus == 2 || transStatus == 0) {
                webHelper?.showWebView()
                previewImage?.setGone()
                val url = fileInfo?.transUrl
                if (url != null)
                    webHelper?.loadUrl(url)
            }
        }
    }

    override fun bindViews(view: View) {
        previewImage = view.findViewById(CloudIdRes.preview_image)
        findView(CloudIdRes.back_button)?.setOnClickListener {
            activity?.onBackPressed()
        }

        webView = view.findViewById(CloudIdRes.web_view)
        // The helper from an earlier view is released before it is replaced, so only the newest
        // one stays live for onDestroy.
        webHelper?.release()
        webHelper = PreviewWebSetup().also {
            it.init(webView, context, AppConfig.isBiFengEnabled)
        }
    }
}
