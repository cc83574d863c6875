/*
 * Registers broadcast receivers on a ComponentActivity, either system-wide or through
 * LocalBroadcastManager, and unregisters them automatically when the activity's lifecycle reaches
 * ON_DESTROY. It also provides a null-tolerant local send. A null activity or context turns each
 * call into a no-op, so callers need no unregister step of their own.
 */
package com.velnovio.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object BroadCastUtils {
    fun registerReceiver(
        activity: ComponentActivity?,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        permission: String?
    ) {
        if (activity == null) {
            return
        }
        // The permission, when non-null, limits which senders may deliver to this receiver; the
        // null scheduler runs onReceive on the main thread.
        activity.registerReceiver(receiver, filter, permission, null)
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The same activity instance that registered the receiver unregisters it,
                    // matching Android's rule that a receiver is removed from the context it was
                    // registered on.
                    activity.unregisterReceiver(receiver)
                }
            }
        })
    }

    fun registerLocalReceiver(
        activity: ComponentActivity?,
        receiver: BroadcastReceiver,
        filter: IntentFilter
    ) {
        if (activity == null) {
            return
        }
        // The application context is used here and on unregister so both calls reach the same
        // process-wide LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(activity.applicationContext)
            .registerReceiver(receiver, filter)
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    val applicationContext = activity.applicationContext ?: return
                    LocalBroadcastManager.getInstance(applicationContext)
                        .unregisterReceiver(receiver)
                }
            }
        })
    }

    fun sendLocalBroadcast(context: Context?, intent: Intent) {
        if (context == null) {
            return
        }
        // Only receivers registered through LocalBroadcastManager in this process receive the
        // intent.
        LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent)
    }
}
