/*
 * Lifecycle observer that unregisters its receiver from its activity at ON_DESTROY; both fields
 * must be set before that event, and a null activity makes it do nothing.
 */
package com.velnovio.base.utils

import android.content.BroadcastReceiver
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class BroadCastUtilsRegisterReceiverObserver : LifecycleEventObserver {
    var activity: ComponentActivity? = null
    var receiver: BroadcastReceiver? = null
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            activity?.unregisterReceiver(receiver)
        }
    }
}
