/*
 * Lists courseware pages in the courseware switcher. Each row shows a file name taken from
 * cw_name, an icon chosen from the name and cw_type, a marker on the courseware the course session
 * currently has open, and a delete button. Clicks on the row container and on the delete icon are
 * registered as child clicks, so they reach the adapter's child-click listener.
 */
package com.app.aclass.adapter

import android.view.View
import com.base.utils.FileCategoryResolver
import com.base.utils.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.entity.protomsg.CwPageMetaMsg
import com.genyuan.meeting.R
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.fragment.CourseSwitchFragment
import com.jalnelia.aclass.view_model.ParticipantViewModel

/**
 * 课件切换列表适配器
 */
class CourseSwitchAdapter(
    private val activity: CourseSwitchFragment,
    private val pageList: List<CwPageMetaMsg>,
    private val viewModel: ParticipantViewModel
)
    : BaseQuickAdapter<CwPageMetaMsg, BaseViewHolder>(R.layout.item_course_switch, pageList) {

    override fun convert(helper: BaseViewHolder, data: CwPageMetaMsg?) {
        val fileName = data?.cw_name
        helper.setText(R.id.name, FileUtils.getFileNameFromUrl(fileName?:""))
        //显示icon
        var iconRes = FileCategoryResolver.resolveStringRes(fileName, data?.cw_type ?: 0)
        helper.setImageResource(com.jalnelia.upload.R.id.icon, iconRes)

        if (data?.cw_id == CourseSession.getInstance()?.courseCwId) {
            // In this holder, setGone(id, true) makes the marker visible. Other rows use INVISIBLE
            // rather than GONE, so the marker keeps its space and names stay aligned.
            helper.setGone(R.id.icon_select_course, true)
        } else {
            helper.getView<View>(R.id.icon_select_course).visibility = View.INVISIBLE
        }

        helper.addOnClickListener(R.id.course_container, R.id.icon_delete_course)
        // The delete icon shows only when isCanDelete is exactly true; false or null hides it.
        helper.getView<View>(R.id.icon_delete_course).visibility =
            if (data?.isCanDelete == true) View.VISIBLE else View.GONE
    }
}
