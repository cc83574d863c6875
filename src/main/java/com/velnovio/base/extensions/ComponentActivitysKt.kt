/*
 * Extension helpers on Activity and ComponentActivity that read window flags and orientation, and
 * that run permission requests or activity-for-result launches without a launcher registered in
 * advance. Every request overload ends in registerResultLauncher. It registers a one-off launcher
 * in the activity's result registry under a key, and the caller launches it at once. Overloads
 * without a key build one from createRequestKey plus a suffix, so each call gets its own
 * registration.
 */
@file:JvmName("ComponentActivitysKt")

package com.velnovio.base.extensions

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.UUID

inline fun Activity.isFullScreen(): Boolean {
    // Masks the window flags so other set bits do not matter, and is true only when
    // FLAG_FULLSCREEN itself is set.
    return window.attributes.flags and FLAG_FULLSCREEN == FLAG_FULLSCREEN
}

inline fun Activity.isPortrait(): Boolean {
    return resources.configuration.orientation == ORIENTATION_PORTRAIT
}

inline fun ComponentActivity.createRequestKey(): String {
    // A random UUID makes each key unique, so repeated calls never share a registry entry; callers
    // append a suffix such as requestPermissions.
    return "ComponentActivity:" + UUID.randomUUID()
}


fun <I, O> ComponentActivity.registerResultLauncher(
    key: String,
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {

    // This key-based register overload is not tied to a lifecycle owner, so it can run at any
    // point, but the launcher stays registered until unregister is called; the ON_DESTROY observer
    // makes that call.
    return activityResultRegistry.register(key, contract, callback).apply {
        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                unregister()
            }
        })
    }
}

fun ComponentActivity.requestPermissions(permission: String, callback: ActivityResultCallback<Boolean>) {
    requestPermissions(createRequestKey() + "requestPermissions", permission, callback, null)
}

fun ComponentActivity.requestPermissions(
    key: String,
    permission: String,
    callback: ActivityResultCallback<Boolean>,
    options: ActivityOptionsCompat?
) {
    registerResultLauncher(key, ActivityResultContracts.RequestPermission(), callback)
        .launch(permission, options)
}

fun ComponentActivity.startActivityForResult(intent: Intent, callback: ActivityResultCallback<ActivityResult>) {
    startActivityForResult(createRequestKey() + "startActivityResult", intent, callback)
}

fun ComponentActivity.startActivityForResult(
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
    options: ActivityOptionsCompat?
) {
    startActivityForResult(createRequestKey() + "startActivityResult", intent, callback, options)
}


fun ComponentActivity.startActivityForResult(
    key: String,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
) {
    startActivityForResult(key, intent, callback, null)
}

fun ComponentActivity.startActivityForResult(
    key: String,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
    options: ActivityOptionsCompat?
) {
    registerResultLauncher(key, ActivityResultContracts.StartActivityForResult(), callback)
        .launch(intent, options)
}
