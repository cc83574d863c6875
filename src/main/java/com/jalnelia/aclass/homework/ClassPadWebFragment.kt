/*
 * Hosts the class web page in an H5 container and keeps it in sync with app events. lazyLoad picks
 * a URL from ExtraStore extras using a key chosen by the AppConfig toggle, and it loads nothing if
 * that entry is missing or empty. initViews forwards token changes and class notifications from
 * LiveEventBus to the web helper. When the toggle is on, bindViews also shows an action icon that
 * reloads the same URL.
 */
package com.jalnelia.aclass.homework

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.base.common.web.ui.H5PageFragment
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.log.DebugLog
import com.velnovio.data_module.enitiy.ClassUpdateNoti
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import com.jalnelia.aclass.view_model.MainViewModel

/**
 * 班级H5页面
 */
class ClassPadWebFragment: H5PageFragment() {
    private lateinit var viewModel: MainViewModel

    companion object {
        /**
         * The bundle becomes the fragment arguments only when it is non-null; otherwise arguments
         * stay unset.
         */
        fun newInstance(bundle: Bundle?): ClassPadWebFragment {
            val fragment = ClassPadWebFragment()
            bundle?.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun initViews() {
        super.initViews()
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are not stacked when it is rebuilt.
        LiveEventBus.get("token", String::class.java).observe(viewLifecycleOwner) {
            DebugLog.log(className, "H5HomeWork接受token更新数据:$it")
            getWebHelper()?.refreshToken()
        }

        // Reload and update notifications are handled the same way: both are passed to
        // sendClassUpdate.
        LiveEventBus.get("class_reload", ClassUpdateNoti::class.java).observe(viewLifecycleOwner) {
            getWebHelper()?.sendClassUpdate(it)
        }

        LiveEventBus.get("class_update", ClassUpdateNoti::class.java).observe(viewLifecycleOwner) {
            getWebHelper()?.sendClassUpdate(it)
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        setContentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_common_white))

        val hasAct = AppConfig.toggleState.isEnabled()
        if (hasAct) {
            getActionIcon().setVisible()
            getActionIcon()?.setOnSingleClickListener {
                val extraUrl = AppConfig.getService(ExtraStore::class.java)?.extras?.get(resolveTabKey())
                if (extraUrl != null && extraUrl.isNotEmpty()) {
                    // Appends the current time as a refresh parameter so each tap requests a
                    // distinct URL; the "&" assumes the stored URL already has a query string.
                    getWebHelper()?.loadUrl("$extraUrl&refresh=${System.currentTimeMillis()}")
                }
            }
        }
    }

    override fun lazyLoad() {
        DebugLog.log(className, "H5HomeWork lazyLoad")
        val extraUrl = AppConfig.getService(ExtraStore::class.java)?.extras?.get(resolveTabKey())
        if (extraUrl != null && extraUrl.isNotEmpty()) {
            loadUrl(extraUrl)
        }
    }

    private fun resolveTabKey(): String {
        val hasAct = AppConfig.toggleState.isEnabled()
        // Both the stored URL and the action icon depend on this same toggle, so their key choice
        // stays consistent.
        return if (hasAct) "class_x" else "class_y"
    }

    fun loadUrl(url: String) {
        getWebHelper()?.loadUrl(url)
    }
}
