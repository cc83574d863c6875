/*
 * Shows search results: folders as type 1, files as type 2, plus a placeholder type. Each provider
 * gets its own copy of keyword when it is registered. A new search must therefore go through
 * updateKeyword, which pushes the value into both result providers and rebinds every row.
 * getViewType expects a non-null item whose itemType matches one of the three providers.
 */
package com.velnovio.cloud.adapter

import android.view.View
import androidx.core.util.valueIterator
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile

class FileSearchAdapter(
    list: List<CloudDiverFile>?,
    private val viewModel: CloudViewModel?,
    private var keyword: String? = "",
    private var publicMode: Int
) : MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder>(list) {

    init {
        finishInitialize()
    }

    public override fun registerItemProvider() {
        // Constructor parameters are used here because registerItemProvider runs from
        // finishInitialize during init.
        mProviderDelegate.registerProvider(FileListProvider(viewModel, keyword, publicMode))
        mProviderDelegate.registerProvider(SearchResultProvider(viewModel, keyword, publicMode))
        mProviderDelegate.registerProvider(CloudPlaceholderProvider(this))
    }

    fun updateKeyword(newKeyword: String?) {
        keyword = newKeyword
        // Update all providers that hold keyword reference
        val providers = mProviderDelegate.itemProviders
        // itemProviders is a SparseArray keyed by view type; valueIterator walks its providers.
        for (provider in providers.valueIterator()) {
            if (provider is FileListProvider) {
                provider.setKeyword(newKeyword)
            } else if (provider is SearchResultProvider) {
                provider.setKeyword(newKeyword)
            }
        }
        // Rebinds every row so names already on screen are highlighted again with the new keyword.
        notifyDataSetChanged()
    }

    override fun setOnItemClick(view: View, position: Int) {
        super.setOnItemClick(view, position)
    }

    override fun setOnItemLongClick(view: View, position: Int): Boolean {
        return super.setOnItemLongClick(view, position)
    }

    override fun getViewType(item: CloudDiverFile?): Int {
        return item?.itemType!!
    }
}
