/*
 * Hides the status and navigation bars over a dialog's window and lets content lay out beneath
 * them; sticky immersive mode shows the bars only briefly after a swipe.
 */
@file:JvmName("DialogsKt")

package com.velnovio.base.extensions

import android.app.Dialog
import android.view.View

fun Dialog.hideSystemUi() {
    window?.decorView?.apply {
        systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

}
