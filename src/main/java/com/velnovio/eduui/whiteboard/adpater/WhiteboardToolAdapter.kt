/*
 * Multi-type RecyclerView adapter for the whiteboard toolbar. Each BaseItemInfo is sent, by its
 * type, to the registered provider whose viewType matches.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

/**
 * 互动白板中通用适配器
 */
open class WhiteboardToolAdapter(data: MutableList<BaseItemInfo>): MultipleItemRvAdapter<BaseItemInfo, BaseViewHolder>(data) {

    init {
        // Registers the providers from registerItemProvider at construction time.
        finishInitialize()
    }

    override fun registerItemProvider(){
        mProviderDelegate.registerProvider(BasicIconProvider())
        mProviderDelegate.registerProvider(DividerLineProvider())
        mProviderDelegate.registerProvider(ToolItemProvider())
        mProviderDelegate.registerProvider(MarkImportantProvider())
    }

    /** Enables or disables every item of the bar. */
    fun setItemsEnabled(enabled: Boolean) {
        // This changes only the enabled flags and does not redraw; the caller must notify the
        // adapter for the rows to update.
        data.forEach { it.enabled = enabled }
    }

    override fun getViewType(t: BaseItemInfo): Int {
        // A null type throws here. Every item class shown gives type a non-null default.
        return t.type!!
    }
}
