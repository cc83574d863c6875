/*
 * Reads screen measurements from a Context: the navigation bar height from the platform's named
 * resources, the real display height, and the pixel sizes of dp and sp.
 */
@file:JvmName("ContextDimensionsKt")

package com.velnovio.base.extensions

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import kotlin.math.abs

fun Context.getNavigationBarHeight(): Int {
    val resourceId = getNavigationBarHeightResId(this)
    // A zero id means the bar is reported as absent or the resource was not found, so the height
    // is 0.
    return if (resourceId != 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

inline fun Context.getScreenHeight(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    wm.defaultDisplay.getRealSize(point)
    return point.y
}

inline fun Context.describeDensity(): String {
    val metrics = resources.displayMetrics
    val dpPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, metrics)
    val spPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1F, metrics)
    // With density 2.0 and a font scale of 1.15, 1dp is 2px and 1sp is about 2.3px, giving a
    // difference of about 0.3px.
    val difference = abs(((dpPx) - (spPx)).toDouble()).toFloat()
    return "1dp: ${dpPx}px" + ",1sp: ${spPx}px" + ",Difference: $difference px"
}

fun Context.getDimensionInt(id:Int) = resources?.getDimension(id)?.toInt() ?: 0

private fun getNavigationBarHeightResId(context: Context): Int {
    val showId = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
    // If the platform flag exists and is false, the bar is treated as absent even when the dimen
    // resource exists.
    if (showId != 0 && !context.resources.getBoolean(showId)) return 0
    return context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
}

fun Context.hasNavigationBar() = getNavigationBarHeightResId(this) != 0
