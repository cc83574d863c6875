/*
 * Cancels the assigned job each time the observed lifecycle owner stops.
 */
package com.velnovio.base.executors

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class StopCancelObserver : DefaultLifecycleObserver {

    /**
     * Must be set before onStop runs, or that call throws.
     */
    lateinit var job: Job

    override fun onStop(owner: LifecycleOwner) {
        job.cancel()
    }

}
