/*
 * Broadcast receiver that forwards connectivity-change broadcasts to a NetworkListener as
 * available or unavailable, based on NetworkUtils.isNetworkConnected at the moment each broadcast
 * arrives.
 */
package com.valnevik.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.TextUtils
import com.velnovio.utils.NetworkUtils

class NetworkChangeReceiver(private val listener: NetworkListener?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered here is ignored, and a null listener turns the whole check
        // into a no-op.
        if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.action)) {
            // 网络连接状态改变
            if (NetworkUtils.isNetworkConnected(context)) {
                listener?.onNetworkAvailable()
            } else {
                listener?.onNetworkUnavailable()
            }
        }
    }

    interface NetworkListener {
        fun onNetworkUnavailable()
        fun onNetworkAvailable()
    }
}
