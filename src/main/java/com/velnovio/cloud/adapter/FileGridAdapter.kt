package com.velnovio.cloud.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.data_module.enitiy.CloudDiverFile

/**
 * finishInitialize must run in init, after the base constructor, so that registerItemProvider can register providers using mode.
 */
class FileGridAdapter(list: List<CloudDiverFile>?, private var mode: Int) : MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder>(list) {

    init {
        finishInitialize()
    }

    public override fun registerItemProvider() {
        mProviderDelegate.registerProvider(FileGridProvider(mode))
        mProviderDelegate.registerProvider(CloudFileItemProvider())
        mProviderDelegate.registerProvider(CloudPlaceholderProvider(this))
    }

    override fun getViewType(item: CloudDiverFile?): Int {
        // itemType decides the provider; a null item throws.
        return item?.itemType!!
    }
}
