/*
 * Runs pen work on PenExecutors' executor with at most one outstanding task per id. Each finished
 * task queues its callback on taskQueue and asks for a flush on the main handler, which is posted
 * with a delay of frameInterval. An id stays in futures until its queued lambda runs or until
 * cancelExcept drops it.
 */
@file:JvmName("PenTasksKt")

package com.jalnelia.aclass.writingpen

import com.velnovio.proxy.AppConfig
import java.util.concurrent.Callable

fun executeOnce(
    id: Long,
    runnable: Runnable,
    callback: Runnable,
): Boolean {
    // A duplicate id is refused with false; the log shows only the upper 32 bits of the id.
    val task = PenExecutors.futures[id]
    if (task != null) {
        AppConfig.logger.e("PenExecutors","execute  id : ${id shr 32}  exist executorsMap size   : ${PenExecutors.futures.size}")
        return false
    }

    // After the work runs, the callback and the id's removal are queued together, so the id is
    // freed only when that queued lambda runs.
    val future = PenExecutors.executor.submit(Callable {
        runnable.run()
        PenExecutors.taskQueue.offer {
            callback.run()
            PenExecutors.futures.remove(id)
        }
        scheduleFlush()
    })
    PenExecutors.futures[id] = future
    return true
}

/**
 * lastFlush is set here only while it is still -1. If less than frameInterval has passed since
 * lastFlush, the pending flush is removed before reposting. With an interval of 16 ms, calls 5 ms
 * apart keep pushing the flush back.
 */
fun scheduleFlush() {
    if (PenExecutors.lastFlush == -1L) {
        PenExecutors.lastFlush = System.currentTimeMillis()
    }

    if (System.currentTimeMillis() - PenExecutors.lastFlush < PenExecutors.frameInterval) {
        PenExecutors.mainHandler.removeCallbacks(PenExecutors.flushTask)
    }
    PenExecutors.mainHandler.postDelayed(PenExecutors.flushTask, PenExecutors.frameInterval)
}

/**
 * Every id not in the set is cancelled without interrupting a running task and removed from the
 * map, so executeOnce accepts that id again.
 */
fun cancelExcept(list: HashSet<Long>) {
    val iterator = PenExecutors.futures.iterator()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        if (list.contains(entry.key)) continue
        entry.value.cancel(false)
        iterator.remove()
    }
}
