/*
 * Renders PxxEduDividerLineInfo items for view type 2 from the divider layout. Because convert
 * binds nothing, every divider row looks the same.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.eduui.ItemLayouts

class DividerLineProvider: BaseItemProvider<PxxEduDividerLineInfo, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: PxxEduDividerLineInfo, position: Int) {

    }

    override fun layout(): Int {
        return ItemLayouts.itemDividerLine
    }

    override fun viewType(): Int {
        return 2
    }
}
