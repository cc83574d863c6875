/*
 * A multi-type list adapter over CloudDiverFile with three item providers. It also keeps an
 * ordered, duplicate-free list of selected entries. Providers report back through the ItemListener
 * methods. After each selection change the whole list goes to selectListener, and clicks are
 * routed to clickListener.
 */
package com.velnovio.cloud.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.cloud.listener.ItemListener
import com.velnovio.cloud.listener.ListCallback
import com.velnovio.data_module.enitiy.CloudDiverFile

class CloudFileAdapter : MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder>, ItemListener<CloudDiverFile> {

    private val selectedFiles: MutableList<CloudDiverFile> = ArrayList()
    private var selectListener: ListCallback<CloudDiverFile>? = null
    private var clickListener: CloudFileListener? = null
    private var mode: Int

    constructor(data: List<CloudDiverFile>?, mode: Int) : super(data) {
        // Set before finishInitialize because registerItemProvider passes mode to
        // CloudFileSelectProvider.
        this.mode = mode
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CloudFileSelectProvider(this, mode))
        mProviderDelegate.registerProvider(CloudFileGridProvider(this))
        mProviderDelegate.registerProvider(CloudPlaceholderProvider(this))
    }

    override fun onItemAdded(dir: CloudDiverFile?) {
        // Item type 1 goes to onFileClicked; any other type, or a null item, goes to
        // onFileLongClicked.
        if (dir?.itemType == 1) {
            clickListener?.onFileClicked(dir)
        } else {
            clickListener?.onFileLongClicked(dir)
        }
    }

    override fun onItemChanged(dir: CloudDiverFile?, isSelected: Boolean) {
        if (isSelected) {
            // contains check keeps each entry in the list once, even if a provider reports the
            // same selection twice.
            if (dir != null && !selectedFiles.contains(dir)) {
                selectedFiles.add(dir)
            }
        } else {
            selectedFiles.remove(dir)
        }
        // Sends the live list, not a copy, after both adds and removes.
        selectListener?.onListLoaded(selectedFiles)
    }

    override fun size(): Int {
        return selectedFiles.size
    }

    /**
     * Only empties the list; selectListener is not called.
     */
    fun clearSelection() {
        selectedFiles.clear()
    }

    override fun getViewType(dir: CloudDiverFile?): Int {
        // Expects a non-null item with itemType set; the returned value picks the registered
        // provider.
        return dir?.itemType!!
    }

    fun setSelectListener(listener: ListCallback<CloudDiverFile>?) {
        selectListener = listener
    }

    fun setClickListener(listener: CloudFileListener?) {
        clickListener = listener
    }
}
