/*
 * Binds one important-mark entry with its snapshot image, creation time and tag. The image comes
 * from a resized remote snapshot when a URL exists, or from a locally stored path looked up
 * through the important-mark session. A placeholder is shown when neither gives an image. Delete,
 * mask and tag visibility depend on the item's isTeacher and isReplay flags.
 */
package com.app.aclass.adapter.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.base.utils.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.genyuan.meeting.R
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.data_module.enitiy.MarkImportantItem
import com.velnovio.framework.AppContextHolder
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession

class MarkImportantItemProvider(private val markItems: List<MarkImportantItem>) : BaseItemProvider<MarkImportantItem, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: MarkImportantItem?, position: Int) {
        helper.let {
            // In this helper, setGone(id, true) shows a view and false hides it. Comparison uses
            // equals, so only the item equal to the last list entry hides first_line.
            if (data == markItems.last()) {
                it.setGone(R.id.first_line,false)
            } else {
                it.setGone(R.id.first_line,true)
            }
            val maxWidth = DimensionUtils.getDimensionPixels(AppContextHolder.getAppContext(), R.dimen.dp_268)
            // Remote images are requested resized to the item width; otherwise the locally stored path is used.
            val imageUrl = if (TextUtils.isEmpty(data!!.markImportantData.snapshotUrl)) {
                // A missing session or path yields an empty string, which leads to the placeholder
                // below.
                CourseSession.getImportantSession()?.getPathById(data.markImportantData.id) ?: ""
            } else {
                // A width of 804 px appends "?x-oss-process=image/resize,w_804" to the snapshot
                // URL.
                data.markImportantData.snapshotUrl + "?x-oss-process=image/resize,w_${maxWidth}"
            }
            if (TextUtils.isEmpty(imageUrl)) {
                it.getView<View>(R.id.mark_image).visibility = View.INVISIBLE
                it.setGone(R.id.image_no_found,true)
            } else {
                it.getView<View>(R.id.mark_image).visibility = View.VISIBLE
                it.setGone(R.id.image_no_found,false)
                AppConfig.getImageLoader()
                    .loadImage(mContext,
                        imageUrl,
                        it.getView(R.id.mark_image) as ImageView,
                        R.drawable.mark_important_loading,
                        DimensionUtils.getDimensionPixels(AppContextHolder.getAppContext(), R.dimen.dp_8)
                            .plus(1.5f))
            }
            // The tag carries the item so the adapter's child-click handler for mark_delete can
            // find which mark to remove.
            it.getView<View>(R.id.mark_delete).tag = data
            it.addOnClickListener(R.id.mark_delete)
            it.setText(R.id.mark_time, TimeUtils.formatTime(data.markImportantData.createTime))
            it.setGone(R.id.line_bottom, true)
            // Delete is offered only when the viewer is neither teacher nor watching a replay.
            it.setGone(R.id.mark_delete, !data.isTeacher && !data.isReplay)
            it.setGone(R.id.mark_bottom_mask,!data.isTeacher)
            // markType 0 hides the tag, and 1 and 2 set its icon and name. Any other value leaves
            // whatever a recycled view showed before.
            when (data.markImportantData.markType) {
                0 -> {
                    it.setGone(R.id.mark_tag, false)
                }
                1 -> {
                    it.setGone(R.id.mark_tag, true)
                    it.setImageResource(R.id.mark_tag_icon, R.drawable.svg_mark_important_mark_unknow)
                    it.setText(R.id.mark_tag_name, R.string.mark_important_unknow)
                }
                2 -> {
                    it.setGone(R.id.mark_tag, true)
                    it.setImageResource(R.id.mark_tag_icon, R.drawable.svg_mark_important_mark_important)
                    it.setText(R.id.mark_tag_name, R.string.mark_important_important)
                }
            }

            // This runs after the markType branch, so the tag's visibility ends up following
            // isTeacher alone, while the branch still decides its icon and name.
            it.setGone(R.id.mark_tag,!data.isTeacher)
        }

    }

    override fun viewType(): Int = 0

    override fun layout(): Int = R.layout.item_course_mark_important
}
