package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.provider.a
import com.velnovio.eduui.ItemLayouts

class DividerLineProvider: a<PxxEduDividerLineInfo, b>() {
    /**
     * Nothing to bind; the layout draws the line.
     */
    override fun a(helper: b, data: PxxEduDividerLineInfo, position: Int) {

    }

    override fun c(): Int {
        return ItemLayouts.itemDividerLine
    }

    override fun f(): Int {
        // Must match PxxEduDividerLineInfo's default type of 2.
        return 2
    }
}
