package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.provider.a
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens
import com.velnovio.proxy.AppConfig

open class BasicIconProvider: a<BaseItemInfo, b>() {

    override fun a(helper: b, data: BaseItemInfo, position: Int) {
        // The selected icon is resolved lazily and cached on the item for later binds.
        if (data.selected) {
            if (data.iconSelectRes <= 0) {
                val res = AppConfig.dimensionResolver.getSelectIconRes(this.a, data.iconRes)
                data.iconSelectRes = res
            }
            helper.h(ToolsDimens.ivIcon, data.iconSelectRes)
        } else {
            helper.h(ToolsDimens.ivIcon, data.iconRes)
        }
    }

    override fun c(): Int {
        return ItemLayouts.itemBasicIcon
    }

    override fun f(): Int {
        // Matches BaseItemInfo's default type of 1.
        return 1
    }
}
