package com.valnevik.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.e;
import com.scwang.smartrefresh.layout.api.i;
import com.jalnelia.upload.R;

/**
 * Sets SmartRefreshLayout defaults for the whole app in a static block, so they apply only once
 * this class has been loaded.
 */
public class RefreshStyleConfig {

    /**
     * Constant with value 0.
     */
    public static final int NONE = 0;

    static {
        initRefreshDefaults();
    }

    /**
     * The text and creators must be set before any SmartRefreshLayout is created to take effect on
     * it.
     */
    private static void initRefreshDefaults() {
        // 全局统一下拉刷新样式
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // 刷新头部文案
        com.scwang.smartrefresh.layout.header.b.N = "下拉刷新";
        // Header text for the release state.
        com.scwang.smartrefresh.layout.header.b.Q = "松手刷新";
        com.scwang.smartrefresh.layout.header.b.O = "正在刷新";

        // 加载更多底部文案
        com.scwang.smartrefresh.layout.footer.b.G = "上拉加载";
        // Footer text for the release state.
        com.scwang.smartrefresh.layout.footer.b.H = "松手加载";
        com.scwang.smartrefresh.layout.footer.b.J = "正在加载";

        // Runs for every layout and applies the shared colors and switches.
        SmartRefreshLayout.setDefaultRefreshInitializer(RefreshStyleConfig::applyRefreshInitializer);

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshStyleConfig::createRefreshHeader);

        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshStyleConfig::createRefreshFooter);
    }

    private static void applyRefreshInitializer(Context context, i layout) {
        // The first argument is the transparent color resource and the second the theme color.
        layout.e(R.color.transparent, com.genyuan.meeting.R.color.refresh_theme_color);
        layout.f(false);
        layout.i(false);
        layout.d(true);
        layout.b(true);
        layout.a(true);
        layout.h(true);
        layout.c(false);
        layout.c(false);
        layout.g(true);
    }

    /**
     * Every layout gets its own new header built with the same arrow and refreshing drawables.
     */
    private static com.scwang.smartrefresh.layout.api.f createRefreshHeader(Context context, i layout) {
        com.scwang.smartrefresh.layout.header.b header = new com.scwang.smartrefresh.layout.header.b(context);
        header.D(false);
        header.u(com.genyuan.meeting.R.drawable.ic_refresh_arrow);
        header.A(com.genyuan.meeting.R.drawable.ic_refreshing);
        header.B(12);
        header.v(12);
        header.w(6);
        header.x(12);
        return header;
    }

    /**
     * The footer uses the same drawables and sizes as the header, plus a transparent background
     * and theme color.
     */
    private static e createRefreshFooter(Context context, i layout) {
        com.scwang.smartrefresh.layout.footer.b footer = new com.scwang.smartrefresh.layout.footer.b(context);
        footer.z(R.color.transparent);
        footer.t(com.genyuan.meeting.R.color.refresh_theme_color);
        footer.u(com.genyuan.meeting.R.drawable.ic_refresh_arrow);
        footer.A(com.genyuan.meeting.R.drawable.ic_refreshing);
        footer.v(12);
        footer.B(12);
        footer.w(6);
        footer.x(12);
        return footer;
    }
}
