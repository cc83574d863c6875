/*
 * Sends in-app broadcasts restricted to this app's package, each routed through sendIntent to a
 * local broadcast helper. Every sender silently does nothing when the context is null.
 */
package com.base.common.broadcasts

import android.content.Context
import android.content.Intent
import com.velnovio.base.utils.BroadCastUtils

object BroadcastSender {

    /**
     * 发送普通通知
     *
     * @param context 上下文
     * @param action  广播action
     */
    fun sendAction(context: Context?, action: String?) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.setPackage(context.packageName)
        intent.action = action
        sendIntent(context, intent)
    }

    /**
     * Receivers read the course id under the extra key courseid and the JSON payload under
     * jsontxt; null values are still put as extras.
     */
    fun sendCourseBroadcast(context: Context?, courseId: String?, action: String?, json: String?) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.action = action
        intent.setPackage(context.packageName)
        intent.putExtra("courseid", courseId)
        intent.putExtra("jsontxt", json)
        sendIntent(context, intent)
    }
    /**
     * Uses the fixed action NetWorkState with a boolean extra named value.
     */
    fun sendNetworkState(context: Context?, value: Boolean) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.action = "NetWorkState"
        intent.setPackage(context.packageName)
        intent.putExtra("value", value)
        sendIntent(context, intent)
    }


    fun sendIntent(context: Context, intent: Intent) {
        BroadCastUtils.sendLocalBroadcast(context, intent)
    }
}
