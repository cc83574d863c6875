/*
 * Binds PxxMarkImportant items for view type 4, putting the nameRes string into the mark name text
 * and iconRes into the mark icon. The view type matches the default type of PxxMarkImportant,
 * which is how items reach this provider.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens

class MarkImportantProvider: BaseItemProvider<PxxMarkImportant, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: PxxMarkImportant, position: Int) {
        helper.setText(ToolsDimens.tvMarkName, data.nameRes)
        helper.setImageResource(ToolsDimens.ivMarkIcon, data.iconRes)
    }

    override fun layout(): Int {
        return ItemLayouts.itemMarkImportant
    }

    override fun viewType(): Int {
        return 4
    }
}
