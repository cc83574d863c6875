package com.velnovio.cloud.adapter;

import com.chad.library.adapter.base.b;
import com.chad.library.adapter.base.c;
import com.chad.library.adapter.base.provider.a;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.proxy.AppConfig;

/**
 * Binds nothing; rows with item type 99 show only a fixed placeholder layout. The adapter argument
 * is not stored.
 */
public class CloudPlaceholderProvider extends a {

    public CloudPlaceholderProvider(c adapter) {
    }

    @Override
    public int f() {
        return 99;
    }

    @Override
    public int c() {
        if (AppConfig.getToggleState().isPad()) {
            return CloudLayoutRes.placeholderItemPad;
        }

        return CloudLayoutRes.placeholderItem;
    }

    @Override
    public void a(b helper, Object data, int position) {

    }
}
