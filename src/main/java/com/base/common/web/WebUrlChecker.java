package com.base.common.web;

import com.velnovio.base.utils.StringUtils;
import com.velnovio.proxy.ActivityHost;
import com.velnovio.proxy.AppConfig;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class WebUrlChecker {
    private WebUrlChecker() {
    }

    public static final WebUrlChecker INSTANCE = new WebUrlChecker();

    public final List<String> getAllowedHosts() {
        return CollectionsKt.listOf(new String[]{"meetingroom.example",
                "onlinelessons.example",
                "fastconf.example",
                "coursehub.example",
                "xbj_ppt://",
                "xbj_cw_cmd://",
                "QUEUE_MESSAGE",
                "fetchQueue",
                "file:",
                "content:"});
    }

    /**
     * 是否为可信链接
     */
    public final boolean isUrlAllowed(String contentUrl) {
        if (contentUrl != null) {
            for (String host : INSTANCE.getAllowedHosts()) {
                if (StringsKt.contains(contentUrl, host, false)) {
                    return true;
                }
            }
        }

        ActivityHost activityHost = AppConfig.getActivityHost();
        if (activityHost != null) {
            Iterable recentNames = activityHost.getRecentNames();
            if (recentNames != null) {
                Iterator it = recentNames.iterator();

                while (it.hasNext()) {
                    String host = (String) it.next();
                    if (StringUtils.containsText(contentUrl, host)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
