package com.base.common.extensions

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.velnovio.proxy.AppConfig

private const val CLOUD_MOVE_ACTIVITY = "/cloud/activity/cloud_move_file"
private const val CLOUD_MOVE_ACTIVITY_PAD = "/cloud/activity/cloud_move_file_pad"

/**
 * Opens a cloud drive page [path] in the move-file activity, the pad one when the pad layout is
 * on.
 */
fun ARouter.navigateToCloudMoveWithArguments(context: Context?, path: String?, arguments: Bundle?) {
    val activityPath = if (AppConfig.getToggleState().isEnabled()) CLOUD_MOVE_ACTIVITY_PAD else CLOUD_MOVE_ACTIVITY
    buildPage(activityPath, path, arguments).navigation(context)
}
