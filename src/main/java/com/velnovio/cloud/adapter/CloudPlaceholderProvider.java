/*
 * Supplies an empty placeholder row of view type 99, using a tablet or phone layout with nothing
 * bound to it.
 */
package com.velnovio.cloud.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.proxy.AppConfig;

public class CloudPlaceholderProvider extends BaseItemProvider {

    /**
     * The adapter argument is accepted but not kept.
     */
    public CloudPlaceholderProvider(MultipleItemRvAdapter adapter) {
    }

    @Override
    public int viewType() {
        return 99;
    }

    @Override
    public int layout() {
        if (AppConfig.getToggleState().isPad()) {
            return CloudLayoutRes.placeholderItemPad;
        }

        return CloudLayoutRes.placeholderItem;
    }

    /**
     * Binds nothing, so the row shows only its static layout.
     */
    @Override
    public void convert(BaseViewHolder helper, Object data, int position) {

    }
}
