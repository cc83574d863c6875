@file:JvmName("RouterExtensionsKt")

package com.base.common.extensions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fragment pages are routes hosted by SingleFragmentActivity: the activity reads the page route
 * from "fragmentId" and its arguments from "arguments". The router swaps in the pad activity.
 */
private const val FRAGMENT_ACTIVITY = "/pxx_c/activity/FgtActivity"

internal fun ARouter.buildPage(activityPath: String, path: String?, arguments: Bundle?) =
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
