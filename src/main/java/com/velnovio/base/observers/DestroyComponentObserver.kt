/*
 * Runs the Destroyable owner's destroy() at most once for this observer, either when a finishing
 * Activity pauses or at onDestroy, whichever comes first, and then detaches the observer from the
 * owner's lifecycle.
 */
package com.velnovio.base.observers

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

class DestroyComponentObserver : DefaultLifecycleObserver {

    private val isDestroyed = AtomicBoolean(false)

    /**
     * The flag makes a later call return early, for example onDestroy arriving after a finishing
     * onPause already destroyed the owner.
     */
    private fun destroyOnce(owner: LifecycleOwner) {
        if (isDestroyed.get()) return
        isDestroyed.getAndSet(true)

        if (owner is Destroyable) {
            owner.destroy()
        }
        owner.lifecycle?.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // A finishing activity is destroyed early, before onDestroy arrives
        if (owner is Activity && owner.isFinishing) {
            destroyOnce(owner)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroyOnce(owner)
    }

    interface Destroyable {
        fun destroy()
    }
}
