/*
 * Guide page whose bubble is built by createGuideTip; a tap on its button records a seen flag and
 * moves on to the next guide.
 */
package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalnelia.guide.BaseGuidePage
import com.velnovio.proxy.AppConfig

/**
 * Guide page for the teacher's pen tool on the whiteboard tool bar.
 */
class CoursePenGuide(private val context: Context) : BaseGuidePage() {

    override fun getStyle(): Int = 30

    override fun getTargetId(): Int = 0x3

    override fun getPriority(): Int = 0

    /**
     * 8 dp turned into pixels and truncated: density 2.625 gives 21.
     */
    override fun getGravity(): Int = (8 * context.resources.displayMetrics.density).toInt()

    override fun createView(inflater: LayoutInflater?): View {
        return createGuideTip(context, "点击画笔，可以在课件上书写和批注", "知道了") {
            // Written before onNext; a null config skips onNext.
            AppConfig.getSettingsStore().putBoolean("key_show_course_pen_guide", true)
            config?.onNext()
        }
    }
}
