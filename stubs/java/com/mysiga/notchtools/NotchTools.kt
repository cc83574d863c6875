// Stand-in for NotchTools (com.mysiga.notchtools fork, not served here): whether the window's screen has a
// notch (display cutout), how tall it is, and letting an Activity's window draw into the notch area.
package com.mysiga.notchtools

import android.app.Activity
import android.os.Build
import android.view.Window
import android.view.WindowManager

object NotchTools {

    /** True when the window is attached to a display that reports a cutout (Android 9+). */
    fun isNotchScreen(window: Window?): Boolean {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val cutout = window.decorView.rootWindowInsets?.displayCutout ?: return false
        return cutout.boundingRects.isNotEmpty()
    }

    /** The cutout depth in pixels (the largest safe inset), 0 without a notch. */
    fun getNotchHeight(window: Window?): Int {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0
        val cutout = window.decorView.rootWindowInsets?.displayCutout ?: return 0
        return maxOf(cutout.safeInsetTop, cutout.safeInsetLeft, cutout.safeInsetRight, cutout.safeInsetBottom)
    }

    /** Lets the Activity's window lay out into the cutout on the short edges, so full-screen content is not letterboxed. */
    fun adaptNotch(activity: Activity?) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val window = activity.window ?: return
        val params = window.attributes
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = params
    }
}
