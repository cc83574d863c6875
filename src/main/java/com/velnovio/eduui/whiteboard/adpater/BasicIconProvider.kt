/*
 * Binds a BaseItemInfo into a plain icon row for view type 1. It shows the selected icon while
 * selected is true and iconRes otherwise.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens
import com.velnovio.proxy.AppConfig

open class BasicIconProvider: BaseItemProvider<BaseItemInfo, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: BaseItemInfo, position: Int) {
        if (data.selected) {
            // The selected icon is resolved once and cached in the item. When the resolver gives
            // no positive id, iconRes is stored instead, so the lookup is not repeated on later
            // binds.
            if (data.iconSelectRes <= 0) {
                val res = AppConfig.dimensionResolver.getSelectIconRes(mContext, data.iconRes)
                data.iconSelectRes = if (res > 0) res else data.iconRes
            }
            helper.setImageResource(ToolsDimens.ivIcon, data.iconSelectRes)
        } else {
            helper.setImageResource(ToolsDimens.ivIcon, data.iconRes)
        }
    }

    override fun layout(): Int {
        return ItemLayouts.itemBasicIcon
    }

    override fun viewType(): Int {
        return 1
    }
}
