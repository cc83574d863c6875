package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalnelia.guide.BaseGuidePage
import com.velnovio.proxy.AppConfig

/**
 * The teacher's mark-important guide on its own, for a teacher who has already seen the pen
 * guide.
 */
class TeacherMarkGuide(private val context: Context) : BaseGuidePage() {

    override fun getStyle(): Int = 32

    override fun getTargetId(): Int = 4

    override fun getPriority(): Int = 0

    override fun getGravity(): Int = (8 * context.resources.displayMetrics.density).toInt()

    override fun createView(inflater: LayoutInflater?): View {
        return createGuideTip(context, "点击这里标记课堂重点，学生课后可以回看", "知道了") {
            AppConfig.getSettingsStore().putBoolean("key_teacher_show_course_mark_importance_guide", true)
            config?.onNext()
        }
    }
}
