package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalnelia.guide.BaseGuidePage
import com.velnovio.proxy.AppConfig

/**
 * Guide page pointing at the to-do tab of the main screen: above the tab on a phone, beside it
 * when the tabs run down the side on a pad.
 */
class TodoGuide(private val context: Context) : BaseGuidePage() {

    override fun getStyle(): Int = 16

    override fun getTargetId(): Int = if (AppConfig.getToggleState().isEnabled()) 3 else 2

    override fun getPriority(): Int = 0

    override fun getGravity(): Int = (8 * context.resources.displayMetrics.density).toInt()

    override fun createView(inflater: LayoutInflater?): View {
        return createGuideTip(context, "待办事项移到这里啦，点击查看待处理的作业和任务", "知道了") {
            // Recorded first, so the guide is not offered again even if the activity goes away.
            AppConfig.getSettingsStore().putBoolean("key_show_todo_guide", true)
            config?.onNext()
        }
    }
}
