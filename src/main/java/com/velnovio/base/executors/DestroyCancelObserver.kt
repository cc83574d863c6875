/*
 * Cancels the assigned job when the observed lifecycle owner is destroyed.
 */
package com.velnovio.base.executors

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class DestroyCancelObserver : DefaultLifecycleObserver {

    /**
     * Must be set before onDestroy runs, or that call throws.
     */
    lateinit var job: Job

    override fun onDestroy(owner: LifecycleOwner) {
        job.cancel()
    }

}
