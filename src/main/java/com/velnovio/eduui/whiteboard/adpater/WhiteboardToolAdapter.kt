package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.c

/**
 * 互动白板中通用适配器
 */
open class WhiteboardToolAdapter(data: MutableList<BaseItemInfo>): c<BaseItemInfo, b>(data) {

    init {
        // Registers the providers from r0 at construction time.
        o0()
    }

    override fun r0(){
        L.b(BasicIconProvider())
        L.b(DividerLineProvider())
        L.b(ToolItemProvider())
        L.b(MarkImportantProvider())
    }

    override fun q0(t: BaseItemInfo): Int {
        // A null type throws here, so every item needs a non-null type matching a registered
        // provider.
        return t.type!!
    }
}
