package com.jalnelia.aclass.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.base.common.web.ui.H5PageFragment
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.log.DebugLog
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import com.jalnelia.aclass.view_model.MainViewModel

/**
 * 平板待办事项Fragment
 */
class PadToDoFragment : H5PageFragment() {
    companion object {
        /**
         * A null bundle leaves the fragment's arguments unset.
         */
        fun newInstance(bundle: Bundle?): PadToDoFragment {
            val fragment = PadToDoFragment()
            bundle?.let {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun initViews() {
        super.initViews()
        // 监听刷新待办事件
        LiveEventBus.get("reload_todo", Int::class.java).observe(viewLifecycleOwner) {
            getWebHelper()?.sendTypeMessage(1)
        }
        // 监听刷新已处理事件
        LiveEventBus.get("reload_todo_processed", Int::class.java).observe(viewLifecycleOwner) {
            getWebHelper()?.sendTypeMessage(2)
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        // 设置背景
        setContentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_common_bg_bottom))
        // 设置标题栏背景色
        context?.let {
            getTitleView()?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_common_bg_bottom))
            getTitleContainer()?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_common_bg_bottom))
        }
        // The action icon is shown and acts as a manual reload button.
        getActionIcon().setVisible()
        getActionIcon()?.setOnSingleClickListener {
            val todoX = AppConfig.getService(ExtraStore::class.java)?.getExtras()?.get("todo_x")
            // A missing or empty address means the tap does nothing.
            if (todoX?.isNotEmpty() == true) {
                // The current time in milliseconds makes each reload address differ from the last
                // one.
                getWebHelper()?.loadUrl(todoX + "&refresh="+System.currentTimeMillis())
            }
        }
    }

    /**
     * The first load uses the address exactly as stored, with no refresh parameter.
     */
    override fun lazyLoad() {
        DebugLog.log(className, "PadToDoFragment lazyLoad")
        val todoX = AppConfig.getService(ExtraStore::class.java)
                ?.getExtras()?.get("todo_x")
        if (todoX?.isNotEmpty() == true) {
            getWebHelper()?.loadUrl(todoX)
        }
    }
}
