package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jalnelia.guide.BaseGuidePage
import com.velnovio.proxy.AppConfig

/**
 * First of the teacher's guides: the mark-important button. [steps] is how many guides the
 * teacher goes through, so with more than one the button reads "next" (the pen guide follows).
 */
class TeacherCourseMarkGuide(private val context: Context, private val steps: Int) : BaseGuidePage() {

    override fun getStyle(): Int = 32

    override fun getTargetId(): Int = 4

    override fun getPriority(): Int = 0

    override fun getGravity(): Int = (8 * context.resources.displayMetrics.density).toInt()

    override fun createView(inflater: LayoutInflater?): View {
        val button = if (steps > 1) "下一步（1/$steps）" else "知道了"
        return createGuideTip(context, "点击这里标记课堂重点，学生课后可以回看", button) {
            AppConfig.getSettingsStore().putBoolean("key_teacher_show_course_mark_importance_guide", true)
            config?.onNext()
        }
    }
}
