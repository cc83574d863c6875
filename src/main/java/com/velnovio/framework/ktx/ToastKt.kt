/*
 * Toast helpers that Java sees as the class ToastKt. The Context, Fragment and app-context
 * versions build a Toast with makeText and show it through ShadowToast.show. The Fragment version
 * shows nothing when no context is attached, and the app version passes getAppContext(), which is
 * null until setAppContext runs. The Any overloads ignore their receiver and forward to the
 * Context versions. showShortToast and showToastWithGravity hand their arguments to
 * AppConfig.actionLauncher instead; showShortToast uses a short duration and centered gravity.
 */
@file:JvmName("ToastKt")

package com.velnovio.framework.ktx

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.didiglobal.booster.instrument.ShadowToast
import com.velnovio.framework.getAppContext
import com.velnovio.proxy.AppConfig

fun Context.showToast(content: String, duration: Int) {
    ShadowToast.show(Toast.makeText(this, content, duration))
}

fun Fragment.showFragmentToast(content: String, duration: Int = Toast.LENGTH_SHORT) {
    ShadowToast.show(Toast.makeText(context ?: return, content, duration))
}

fun showAppToast(content: String, duration: Int) {
    ShadowToast.show(Toast.makeText(getAppContext(), content, duration))
}

/**
 * The receiver is not used.
 */
fun Any.showToastFor(context: Context, content: String, duration: Int = Toast.LENGTH_SHORT) {
    context.showToast(content, duration)
}

fun Context.showToastRes(@StringRes id: Int, duration: Int) {
    showToast(getString(id), duration)
}

fun Any.showToastRes(context: Context, @StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    context.showToastRes(id, duration)
}

fun Any.showToastResFor(context: Context, @StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    context.showToastRes(id, duration)
}

fun showShortToast(content: String) {
    showToastWithGravity(content, Toast.LENGTH_SHORT, Gravity.CENTER)
}

fun showToastWithGravity(content: String, duration: Int, gravity: Int) {
    AppConfig.actionLauncher.showToast(
        getAppContext(),
        content,
        duration,
        gravity
    )
}
