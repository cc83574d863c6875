package com.velnovio.eduui.whiteboard.adpater

import com.base.getCourseSession
import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.provider.a
import com.velnovio.eduui.ColorRes
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens

open class ToolItemProvider: a<PxxEduToolInfo, b>() {

    /**
     * Styles other than 0 and 1 leave the name color as the layout sets it.
     */
    override fun a(helper: b, data: PxxEduToolInfo, position: Int) {
        helper.h(ToolsDimens.ivIcon, data.iconRes)
        when(getCourseSession().styleType()){
            0 -> {
                helper.l(ToolsDimens.tvName, this.a.resources.getColor(ColorRes.primaryColor))
            }

            1 -> {
                helper.l(ToolsDimens.tvName, this.a.resources.getColor(ColorRes.primaryColor))
            }
        }
        // A null name leaves the previous text in a recycled row.
        data.name?.let { helper.j(ToolsDimens.tvName, it) }
    }

    override fun c(): Int {
        return ItemLayouts.itemTool
    }

    /**
     * Must match PxxEduToolInfo's default type of 3.
     */
    override fun f(): Int {
        return 3
    }
}
