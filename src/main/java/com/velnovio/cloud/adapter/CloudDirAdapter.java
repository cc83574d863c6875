/*
 * Multi-type list adapter for cloud entries, where each item's getItemType picks the provider that
 * supplies its layout and binding.
 */
package com.velnovio.cloud.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.velnovio.data_module.enitiy.CloudDiverFile;

import java.util.List;

public class CloudDirAdapter extends MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder> {

    public CloudDirAdapter(List<CloudDiverFile> data) {
        super(data);
        // Called after super so that registerItemProvider runs before any item is bound.
        finishInitialize();
    }

    /**
     * Registers one provider per item type; getViewType below maps each item to its provider through
     * getItemType.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleFileProvider());
        // Items whose type is 99 bind to this empty placeholder row.
        mProviderDelegate.registerProvider(new CloudPlaceholderProvider(this));
    }

    @Override
    protected int getViewType(CloudDiverFile cloudDiverFile) {
        return cloudDiverFile.getItemType();
    }
}
