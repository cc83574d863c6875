/*
 * Binds PxxEduToolInfo rows for view type 3. It sets the icon, colors the name text by the course
 * session's style type, and fills the name from its string resource.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.base.getCourseSession
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.eduui.ColorRes
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens

open class ToolItemProvider: BaseItemProvider<PxxEduToolInfo, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: PxxEduToolInfo, position: Int) {
        helper.setImageResource(ToolsDimens.ivIcon, data.iconRes)
        // Style types 0 and 1 both apply primaryColor. Any other value leaves the text color as
        // the layout or a recycled row left it.
        when(getCourseSession().styleType()){
            0 -> {
                helper.setTextColor(ToolsDimens.tvName, mContext.resources.getColor(ColorRes.primaryColor))
            }

            1 -> {
                helper.setTextColor(ToolsDimens.tvName, mContext.resources.getColor(ColorRes.primaryColor))
            }
        }
        // A null name clears the previous text in a recycled row.
        helper.setText(ToolsDimens.tvName, data.name?.let { mContext.getString(it) } ?: "")
    }

    override fun layout(): Int {
        return ItemLayouts.itemTool
    }

    override fun viewType(): Int {
        return 3
    }
}
