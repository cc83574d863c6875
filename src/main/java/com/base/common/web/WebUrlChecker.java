package com.base.common.web;

import android.net.Uri;

import com.velnovio.base.utils.StringUtils;
import com.velnovio.proxy.ActivityHost;
import com.velnovio.proxy.AppConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class WebUrlChecker {
    private WebUrlChecker() {
    }

    public static final WebUrlChecker INSTANCE = new WebUrlChecker();

    /**
     * A new list is built on each call, and entries are tried in this order.
     */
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
        // A null URL skips the fixed list and still reaches the recent-names loop, where it can
        // never match.
        if (contentUrl != null) {
            for (String host : INSTANCE.getAllowedHosts()) {
                if (matchesAllowed(contentUrl, host)) {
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
                    // Recent names are compared only as domains, never as prefixes or markers.
                    if (contentUrl != null && host != null && hostMatches(contentUrl, host)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean matchesAllowed(String url, String entry) {
        if (entry.indexOf(':') >= 0) {
            return url.startsWith(entry);
        }
        if (!entry.contains(".")) {
            // JsBridge markers, carried as yy://__QUEUE_MESSAGE__/ and yy://return/_fetchQueue/...
            return url.startsWith("yy://") && url.contains(entry);
        }
        return hostMatches(url, entry);
    }

    private static boolean hostMatches(String url, String allowedHost) {
        // A URL from which Uri yields no host is rejected at this step.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String allowed = allowedHost.toLowerCase(Locale.ROOT);
        // Matching ignores case and needs a dot boundary. For "coursehub.example", the host
        // "a.coursehub.example" matches but "xcoursehub.example" does not.
        return host.equals(allowed) || host.endsWith("." + allowed);
    }

}
