@file:JvmName("RouterExtensionsKt")

package com.base.common.extensions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.velnovio.proxy.AppConfig

/**
 * Fragment pages are routes hosted by SingleFragmentActivity: the activity reads the page route
 * from "fragmentId" and its arguments from "arguments". The router swaps in the pad activity.
 */
private const val FRAGMENT_ACTIVITY = "/pxx_c/activity/FgtActivity"
private const val CLOUD_MOVE_ACTIVITY = "/cloud/activity/cloud_move_file"
private const val CLOUD_MOVE_ACTIVITY_PAD = "/cloud/activity/cloud_move_file_pad"

private fun ARouter.buildPage(activityPath: String, path: String?, arguments: Bundle?) =
    build(activityPath).withString("fragmentId", path).apply {
        if (arguments != null) {
            withBundle("arguments", arguments)
        }
    }

/**
 * Opens the fragment page [path] with no arguments.
 */
fun ARouter.navigateTo(context: Context?, path: String?) {
    buildPage(FRAGMENT_ACTIVITY, path, null).navigation(context)
}

/**
 * Opens the fragment page [path]; [arguments] become the fragment's arguments.
 */
fun ARouter.navigateWithArguments(context: Context?, path: String?, arguments: Bundle?) {
    buildPage(FRAGMENT_ACTIVITY, path, arguments).navigation(context)
}

/**
 * The same call written with the router as first argument.
 */
@JvmName("navigateWithArgumentsOf")
fun navigateWithArguments(router: ARouter, context: Context?, path: String?, arguments: Bundle?) =
    router.navigateWithArguments(context, path, arguments)

/**
 * Opens the fragment page [path] for a result; the result comes back to [context] when it is an
 * activity, otherwise the page is opened plainly.
 */
fun ARouter.navigateForResult(context: Context?, path: String?, requestCode: Int) {
    val postcard = buildPage(FRAGMENT_ACTIVITY, path, null)
    if (context is Activity) {
        postcard.navigation(context, requestCode)
    } else {
        postcard.navigation(context)
    }
}

/**
 * Opens a cloud drive page [path] in the move-file activity, the pad one when the pad layout is
 * on.
 */
fun ARouter.navigateToCloudMoveWithArguments(context: Context?, path: String?, arguments: Bundle?) {
    val activityPath = if (AppConfig.getToggleState().isEnabled()) CLOUD_MOVE_ACTIVITY_PAD else CLOUD_MOVE_ACTIVITY
    buildPage(activityPath, path, arguments).navigation(context)
}
