/*
 * Shows an H5 page without a title bar for handled items. On lazy load it opens the URL stored in
 * ExtraStore under "done_y", and it calls sendTypeMessage(2) whenever "reload_todo_processed" is
 * posted on LiveEventBus.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import com.base.common.web.ui.H5PageFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore

/**
 * 已处理 H5 容器样式布局
 */
class ProcessedH5Fragment: H5PageFragment(true) {

     override fun initViews() {
        super.initViews()
         // This key is separate from "reload_todo", so only this page reacts with type 2. The
         // observer stops once the view is destroyed.
         LiveEventBus.get("reload_todo_processed", Int::class.java).observe(getViewLifecycleOwner()) { notice ->
             getWebHelper()?.sendTypeMessage(2)
         }
    }

    override fun lazyLoad() {
        DebugLog.infoWithTag(className, "ProcessedH5Fragment lazyLoad")
        val extraStore = AppConfig.getService(ExtraStore::class.java)
        val extra = extraStore?.extras?.get("done_y")
        // When the value is missing or empty, no URL is loaded.
        if(extra!=null&&extra.isNotEmpty()) {
            getWebHelper()?.loadUrl(extra)
        }
    }

    override fun shouldShowTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only delegates to the superclass.
        super.onCreate(savedInstanceState)
    }

    companion object Factory {
        /**
         * A null args leaves the fragment's arguments unset.
         */
        fun create(args: Bundle?): ProcessedH5Fragment {
            val fragment = ProcessedH5Fragment()
            args?.let { fragment.setArguments(it) }
            return fragment
        }
    }
}
