/*
 * Holder for one settings row, bound to a SettingItem. A click on the row dispatches on the item's
 * type: it either navigates through ARouter, starts a single-fragment screen, or clears caches.
 * Cache size, cache clearing and the organization name run on a background thread through
 * ThreadUtils, and their view updates are posted back to the item view with postToUi. bindItem
 * must run before the row can be clicked, since the click handler reads the bound item.
 */
package com.app.aclass.adapter.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.SingleFragmentActivity;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.common.utils.ToastUtils;
import com.genyuan.meeting.R;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.entity.ItemType;
import com.jalnelia.aclass.entity.SettingItem;
import com.valnevik.utils.CacheManager;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.PxxAppCacheManager;

public class SettingItemViewHolder extends BaseViewHolder {

    /**
     * Set by bindItem; the click handler and rebind both read it.
     */
    SettingItem item;

    public SettingItemViewHolder(View v) {
        super(v);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item.getType());
            }
        });
    }

    private void handleItemClick(ItemType itemType) {
        // Types without a case here do nothing on click.
        switch (itemType) {
            case INSTITUTIONS:
                // Opens the institutions screen for a result with request code 888.
                RouterExtensionsKt.navigateForResult(ARouter.getInstance(),context, "/pxx/INSTITUTIONS",888);
                break;
            case MONITOR:
                RouterExtensionsKt.navigateTo(ARouter.getInstance(),context, "/pxx/PARENT_MONITOR");
                break;
            case SETTING:
                RouterExtensionsKt.navigateTo(ARouter.getInstance(),context, "/pxx/SETTING");
                break;
            case ABOUT_US:
                RouterExtensionsKt.navigateTo(ARouter.getInstance(),context, "/pxx/ABOUT_US");
                break;
            case CLEAR_CACHE:
                clearCache();
                break;
            case TOUPING:
                // Opens the brand monitor screen with the brand argument set to TOUPIN.
                Bundle bundle = new Bundle();
                bundle.putString("brand", "TOUPIN");
                SingleFragmentActivity.start(context, "/pxx/BRAND_MONITOR", bundle);
                break;

        }
    }

    private void loadCacheSize() {
        // Runs on a background thread from refreshCacheSize; the size is read there and only the
        // text update is posted to the UI.
        long size = CacheManager.getCacheSize();
        if (context == null) return;
        postToUi(() -> showCacheSize(size));
    }

    private void showClearCacheSuccess() {
        if (context != null) {
            ToastUtils.INSTANCE.showResToastWithDuration(context, R.string.str_clear_cache_ok, Toast.LENGTH_SHORT);
        }
    }

    private void clearAppCache() {
        // After clearing, refreshCacheSize queues a fresh size read so the row shows the new size,
        // and the success toast is posted to the UI.
        PxxAppCacheManager.INSTANCE.clearAllCaches(getItemView().getContext());
        refreshCacheSize();
        if (context == null) return;
        postToUi(() -> showClearCacheSuccess());
    }

    private void showBrandName() {
        // The row hides itself when the user has no organization name, and otherwise shows that
        // name as its right text.
        if (TextUtils.isEmpty(AppConfig.getService(UserInfoProvider.class).getUserInfo().getOrgName())) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            setText(R.id.right_text, AppConfig.getService(UserInfoProvider.class).getUserInfo().getOrgName());
        }
    }

    private void loadInstitutionsName() {
        if (context == null) return;
        postToUi(() -> showBrandName());
    }

    public void postToUi(Runnable runnable) {
        if (this.context != null) {
            // Posting to the item view runs the update on the UI thread; nothing is posted when
            // there is no context.
            itemView.post(runnable);
        }
    }


    /**
     * Side rows are hidden or shown again here, so a recycled holder matches the bound item.
     */
    public void bindItem(SettingItem item) {
        // The row remembers the item so later clicks and rebind use it.
        this.item = item;
        // An icon is set only for a positive resource id; otherwise the ImageView keeps whatever
        // image it already shows.
        if (item.getIconRes() > 0) {
            setItemIcon(item.getIconRes());
        }
        setItemName(item.getTitleRes());
        // The institutions row is left out because showBrandName decides its visibility later;
        // every other type is made visible again in case a recycled holder was hidden.
        if (item.getType() != ItemType.INSTITUTIONS) {
            itemView.setVisibility(View.VISIBLE);
        }
        if (item.getType() == ItemType.CLEAR_CACHE) {
            refreshCacheSize();
        } else if (item.getType() == ItemType.INSTITUTIONS) {
            loadInstitutions();
        }
        // The divider line is shown only for items that show an arrow.
        if (!item.isShowArrow()) {
            setVisibility(R.id.view_line, View.GONE);
        } else {
            setVisibility(R.id.view_line, View.VISIBLE);
        }
    }

    private void loadInstitutions() {
        // Posts nothing itself; the background task posts showBrandName back to the UI thread.
        ThreadUtils.execute(() -> loadInstitutionsName());
    }

    private void refreshCacheSize() {
        ThreadUtils.execute(() -> loadCacheSize());
    }

    private void clearCache() {
        ThreadUtils.execute(() -> clearAppCache());
    }

    private void showCacheSize(long size) {
        // The byte count is formatted with FileUtils.formatFileSize before being shown as the
        // right text.
        String useSize = FileUtils.formatFileSize(size);
        setText(R.id.right_text, useSize);
    }

    public void setItemName(@StringRes int name) {
        setText(R.id.item_name, context.getResources().getString(name));
    }

    public void rebind() {
        // Runs bindItem again on the current item, for example to reload cache size or
        // organization name; an item must already be bound.
        bindItem(this.item);
    }

    public void setItemIcon(@DrawableRes int icon) {
        setImageResource(R.id.item_icon, icon);
    }
}
