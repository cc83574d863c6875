package com.velnovio.cloud.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.data_module.enitiy.CloudDiverFile

/**
 * o0 must run in init, after the base constructor, so that r0 can register providers using mode.
 */
class FileGridAdapter(list: List<CloudDiverFile>?, private var mode: Int) : MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder>(list) {

    init {
        o0()
    }

    public override fun r0() {
        mProviderDelegate.registerProvider(FileGridProvider(mode))
        mProviderDelegate.registerProvider(CloudFileItemProvider())
        mProviderDelegate.registerProvider(CloudPlaceholderProvider(this))
    }

    override fun q0(item: CloudDiverFile?): Int {
        // itemType decides the provider; a null item throws.
        return item?.itemType!!
    }
}
