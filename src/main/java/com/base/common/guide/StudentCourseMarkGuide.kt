package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalnelia.guide.BaseGuidePage
import com.velnovio.proxy.AppConfig

/**
 * Guide page for the student's mark-important button on the horizontal tool bar; the page sits
 * above the button.
 */
class StudentCourseMarkGuide(private val context: Context) : BaseGuidePage() {

    override fun getStyle(): Int = 16

    override fun getTargetId(): Int = 2

    override fun getPriority(): Int = 0

    override fun getGravity(): Int = (8 * context.resources.displayMetrics.density).toInt()

    override fun createView(inflater: LayoutInflater?): View {
        return createGuideTip(context, "点击这里标记重点，课后可以回看重点内容", "知道了") {
            AppConfig.getSettingsStore().putBoolean("key_student_show_course_mark_importance_guide", true)
            config?.onNext()
        }
    }
}
