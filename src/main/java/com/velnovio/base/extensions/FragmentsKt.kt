/*
 * Fragment counterparts of the activity helpers: hiding system bars on a DialogFragment's dialog,
 * plus permission requests and activity-for-result launches that need no launcher registered in
 * advance. Each request overload ends in registerResultLauncher. It registers on the host
 * activity's result registry and unregisters when the fragment's own lifecycle reaches ON_DESTROY.
 * Overloads without a key use createRequestKey plus a suffix, giving one registration per call.
 */
@file:JvmName("FragmentsKt")

package com.velnovio.base.extensions

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.UUID

inline fun DialogFragment.hideSystemUi() {
    // Returns without effect when no dialog exists yet or its window is missing.
    val currentDialog = dialog ?: return

    val decorView = currentDialog.window?.decorView ?: return

    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

inline fun Fragment.createRequestKey(): String {
    // The Fragment: prefix keeps these keys apart from the ComponentActivity: keys in the shared
    // activity registry.
    return "Fragment:" + UUID.randomUUID()
}

fun <I, O> Fragment.registerResultLauncher(
    key: String,
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>,
): ActivityResultLauncher<I> {
    // requireActivity throws when the fragment is not attached, so these helpers work only while
    // it has a host activity.
    return requireActivity().activityResultRegistry.register(key, contract, callback).apply {
        // Inside apply the launcher has no lifecycle, so this resolves to the fragment's
        // lifecycle, and the entry is removed when the fragment is destroyed, which can happen
        // before the activity is.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                unregister()
            }
        })
    }
}

fun Fragment.requestPermissions(permission: String, callback: ActivityResultCallback<Boolean>) {
    requestPermissions(createRequestKey() + "requestPermissions", permission, callback, null)
}

fun Fragment.requestPermissions(
    key: String,
    permission: String,
    callback: ActivityResultCallback<Boolean>,
    options: ActivityOptionsCompat?
) {
    registerResultLauncher(key, ActivityResultContracts.RequestPermission(), callback)
        .launch(permission, options)
}

fun Fragment.startActivityForResult(intent: Intent, callback: ActivityResultCallback<ActivityResult>) {
    startActivityForResult(createRequestKey() + "startActivityResult", intent, callback)
}

fun Fragment.startActivityForResult(
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
    options: ActivityOptionsCompat?
) {
    startActivityForResult(createRequestKey() + "startActivityResult", intent, callback, options)
}


fun Fragment.startActivityForResult(
    key: String,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
) {
    startActivityForResult(key, intent, callback, null)
}

fun Fragment.startActivityForResult(
    key: String,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>,
    options: ActivityOptionsCompat?
) {
    registerResultLauncher(key, ActivityResultContracts.StartActivityForResult(), callback)
        .launch(intent, options)
}
