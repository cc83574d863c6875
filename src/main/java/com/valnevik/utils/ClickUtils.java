package com.valnevik.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a click is allowed only when the previous allowed one is more
 * than 500 ms old. The window is shared by every caller.
 */
public final class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime = 0L;

    private ClickUtils() {
    }

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime <= MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
