/*
 * Extensions used to correct the measured keyboard height. The status bar height comes from the
 * platform's status_bar_height dimension, falling back to 24dp. The navigation bar counts as shown
 * when a direct child of the decor view has the resource entry name navigationBarBackground.
 */
package com.velnovio.base.softinput

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/** Returns the height of the status bar, in pixels. */
fun Context.getStatusBarHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the name is unknown. The fallback converts 24dp with the system
    // display metrics, for example 72px at density 3.
    result = if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
    return result
}

/**
 * 判断虚拟导航栏是否显示
 */
fun Activity.isNavBarShowed(): Boolean {
    val decorView = window.decorView as ViewGroup? ?: return false
    for (i in 0 until decorView.childCount) {
        // Checking NO_ID first matters because getResourceEntryName throws for an id that is not a
        // resource.
        if (decorView.getChildAt(i).id != View.NO_ID && resources.getResourceEntryName(decorView.getChildAt(i)
                .id) == "navigationBarBackground"
        ) {
            return true
        }
    }
    return false
}
