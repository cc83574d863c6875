package com.jalnelia.aclass.fragment

import android.os.Bundle
import com.base.common.web.ui.H5PageFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore

class ToBeProcessedH5Fragment: H5PageFragment(true) {

    companion object Factory {
        /**
         * A null args leaves the fragment's arguments unset.
         */
        fun create(args: Bundle?): ToBeProcessedH5Fragment {
            val fragment = ToBeProcessedH5Fragment()
            args?.let { fragment.setArguments(it) }
            return fragment
        }
    }

    override fun initViews() {
        super.initViews()
        // The observer stops once the view is destroyed, and the posted Int is ignored.
        LiveEventBus.get("reload_todo", Int::class.java).observe(getViewLifecycleOwner()) { notice ->
            getWebHelper()?.sendTypeMessage(1)
        }
    }

    override fun lazyLoad() {
        DebugLog.infoWithTag(className, "ToBeProcessedH5Fragment lazyLoad")
        val extraStore = AppConfig.getService(ExtraStore::class.java)

        val extra = extraStore?.extras?.get("todo_y")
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

}
