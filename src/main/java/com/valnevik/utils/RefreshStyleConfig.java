/*
 * Sets app-wide defaults for SmartRefreshLayout once, in the static initializer. These are Chinese
 * prompt texts for the classic header and footer, a layout initializer, and creators for the
 * header and footer.
 */
package com.valnevik.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.jalnelia.upload.R;

public class RefreshStyleConfig {

    /**
     * A compile-time constant is inlined by the compiler, so reading NONE does not initialize this
     * class; some other access is needed before the static block runs.
     */
    public static final int NONE = 0;

    static {
        // Runs once per class loader, the first time the class is initialized; only layouts built
        // after that use these defaults.
        initRefreshDefaults();
    }

    /**
     * The vector flag lets the vector arrow and progress drawables used below be loaded from
     * resources on older platforms.
     */
    private static void initRefreshDefaults() {
        // 全局统一下拉刷新样式
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // 刷新头部文案
        com.scwang.smartrefresh.layout.header.ClassicsHeader.REFRESH_HEADER_PULLING = "下拉刷新";
        com.scwang.smartrefresh.layout.header.ClassicsHeader.REFRESH_HEADER_RELEASE = "松手刷新";
        com.scwang.smartrefresh.layout.header.ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新";

        // 加载更多底部文案
        com.scwang.smartrefresh.layout.footer.ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载";
        com.scwang.smartrefresh.layout.footer.ClassicsFooter.REFRESH_FOOTER_RELEASE = "松手加载";
        com.scwang.smartrefresh.layout.footer.ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载";

        // Each new layout passes through applyRefreshInitializer, then gets its header and footer
        // from the two creators.
        SmartRefreshLayout.setDefaultRefreshInitializer(RefreshStyleConfig::applyRefreshInitializer);

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshStyleConfig::createRefreshHeader);

        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshStyleConfig::createRefreshFooter);
    }

    private static void applyRefreshInitializer(Context context, RefreshLayout layout) {
        // The first color is the transparent background and the second is the theme accent.
        layout.setPrimaryColorsId(R.color.transparent, com.genyuan.meeting.R.color.refresh_theme_color);
        layout.setEnableAutoLoadMore(false);
        // Load more starts off, so a screen that needs it must enable it on its own layout.
        layout.setEnableLoadMore(false);
        layout.setEnableLoadMoreWhenContentNotFull(true);
        layout.setEnableFooterTranslationContent(true);
        layout.setEnableHeaderTranslationContent(true);
        layout.setEnableOverScrollDrag(true);
        layout.setDisableContentWhenRefresh(false);
        layout.setDisableContentWhenRefresh(false);
        layout.setEnableScrollContentWhenLoaded(true);
    }

    private static com.scwang.smartrefresh.layout.api.RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(context);
        // Hides the last-refreshed time line.
        header.setEnableLastTime(false);
        header.setArrowResource(com.genyuan.meeting.R.drawable.ic_refresh_arrow);
        header.setProgressResource(com.genyuan.meeting.R.drawable.ic_refreshing);
        header.setTextSizeTitle(12);
        header.setDrawableArrowSize(12);
        header.setDrawableMarginRight(6);
        header.setDrawableProgressSize(12);
        return header;
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        com.scwang.smartrefresh.layout.footer.ClassicsFooter footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context);
        // Footer colors match the header: transparent background with the theme accent.
        footer.setPrimaryColorId(R.color.transparent);
        footer.setAccentColorId(com.genyuan.meeting.R.color.refresh_theme_color);
        footer.setArrowResource(com.genyuan.meeting.R.drawable.ic_refresh_arrow);
        footer.setProgressResource(com.genyuan.meeting.R.drawable.ic_refreshing);
        footer.setDrawableArrowSize(12);
        footer.setTextSizeTitle(12);
        footer.setDrawableMarginRight(6);
        footer.setDrawableProgressSize(12);
        return footer;
    }
}
