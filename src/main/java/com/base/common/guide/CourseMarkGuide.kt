/*
 * Builds a guide page for the base guide framework. The base page reads its style, target id,
 * priority and a pixel offset, and calls createView to get the content. createView picks one of
 * two layouts from an AppConfig toggle and wires the layout's next button. A tap on that button
 * saves a boolean under the key "key_student_show_course_mark_importance_guide" in the settings
 * store, then calls onNext on the base page's config.
 */
package com.base.common.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.base.common.DimenIds
import com.base.common.LayoutIds
import com.base.common.ViewIds
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.proxy.AppConfig
import com.jalnelia.guide.BaseGuidePage

class CourseMarkGuide(private val context: Context) : BaseGuidePage() {

    override fun getStyle(): Int = 30

    override fun getTargetId(): Int = 0x3

    override fun getPriority(): Int = 0

    override fun getGravity(): Int {
        // The offset comes from a dimension resource and is converted to pixels for the current
        // context's display, so it scales with screen density.
        val pixels = if (AppConfig.getToggleState().isEnabled()) {
            DimensionUtils.getDimensionPixels(
                context,
                DimenIds.guideCourseMarkOffset
            )
        } else {
            DimensionUtils.getDimensionPixels(
                context,
                DimenIds.guideCourseMarkOffset
            )
        }
        return pixels
    }

    override fun createView(inflater: LayoutInflater?): View? {
        var view: View? = null

        // The toggle is read again each time the view is built, so a change in the toggle takes
        // effect the next time this page is created.
        val layoutId = if (AppConfig.getToggleState().isEnabled()) {
            LayoutIds.guideCourseMarkAlt
        } else {
            LayoutIds.guideCourseMark
        }

        // The root is inflated with no parent, so its own layout params are not applied here. The
        // cast requires both layouts to have a LinearLayout root, or it throws; a null inflater
        // yields a null view.
        view = (inflater?.inflate(layoutId, null)) as LinearLayout?

        val button = view?.findViewById<View>(ViewIds.guideCourseMarkNext)
        // Only this button advances the guide. If the layout lacks the id, the page shows without
        // any click handling.
        button?.setOnClickListener {
            onGuideClick(this, it)
        }
        return view
    }

    private fun onGuideClick(guide: CourseMarkGuide, view: View) {
        // The flag is written before onNext, so the guide is marked as seen even when config is
        // null and nothing advances.
        AppConfig.getSettingsStore()
            .putBoolean("key_student_show_course_mark_importance_guide", true)
        this.config?.onNext()
    }
}
