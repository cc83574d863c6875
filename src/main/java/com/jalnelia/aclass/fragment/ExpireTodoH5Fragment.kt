/*
 * Shows an H5 page without a title bar that loads the URL stored in ExtraStore under
 * "expire_todo_y" on lazy load. It also calls sendTypeMessage(1) each time "reload_todo" is
 * posted.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import com.base.common.web.ui.H5PageFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore

class ExpireTodoH5Fragment: H5PageFragment(true) {

    override fun initViews() {
        super.initViews()
        // Observing with the view lifecycle stops delivery once the view is destroyed. The posted
        // Int is ignored.
        LiveEventBus.get("reload_todo", Int::class.java).observe(getViewLifecycleOwner()) { notice ->
            getWebHelper()?.sendTypeMessage(1)
        }
    }

        override fun lazyLoad() {
        DebugLog.infoWithTag(className, "ProcessedH5Fragment lazyLoad")
        val extraStore = AppConfig.getService(ExtraStore::class.java)

        val extra =extraStore?.extras?.get("expire_todo_y")
        // When the value is missing or empty, no URL is loaded.
        if(extra!=null&&extra.isNotEmpty()) {
            getWebHelper()?.loadUrl(extra)
        }
    }

    override fun shouldShowTitleBar(): Boolean {
        return false
    }

    companion object Factory {
        /**
         * A null args leaves the fragment's arguments unset.
         */
        fun create(args: Bundle?): ExpireTodoH5Fragment {
            val fragment = ExpireTodoH5Fragment()
            args?.let { fragment.setArguments(it) }
            return fragment
        }
    }

}
