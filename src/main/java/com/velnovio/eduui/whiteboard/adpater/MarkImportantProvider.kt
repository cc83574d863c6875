package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.provider.a
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens

class MarkImportantProvider: a<PxxMarkImportant, b>() {
    override fun a(helper: b, data: PxxMarkImportant, position: Int) {
        // nameRes is treated as a string resource id.
        helper.j(ToolsDimens.tvMarkName, data.nameRes)
        helper.h(ToolsDimens.ivMarkIcon, data.iconRes)
    }

    override fun c(): Int {
        return ItemLayouts.itemMarkImportant
    }

    override fun f(): Int {
        // Must match PxxMarkImportant's default type of 4.
        return 4
    }
}
