/*
 * Shared scheduling state for pen work. It holds a four-thread scheduled pool of low-priority
 * named threads, a map of futures keyed by Long, and a queue of runnables. flushTask drains that
 * queue and records when it finished.
 */
package com.jalnelia.aclass.writingpen

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class PenExecutors {

    companion object {

        private val threadCounter = AtomicInteger()

        val executor =
            ScheduledThreadPoolExecutor(4) { newRunnable -> newThread(newRunnable) }

        private fun newThread(runnable: Runnable): Thread {
            // Threads are named pen_executors_1, pen_executors_2 and so on. Priority 2 is below
            // Thread.NORM_PRIORITY (5).
            return Thread(runnable, "pen_executors_${threadCounter.incrementAndGet()}").apply {
                priority = 2
            }
        }

        val futures = ConcurrentHashMap<Long, Future<*>>()

        val taskQueue = ConcurrentLinkedQueue<Runnable>()

        var lastFlush = -1L

        val frameInterval = 5L

        val mainHandler = Handler(Looper.getMainLooper())

        // 依次执行队列中的任务，并记录执行完成的时间
        val flushTask = Runnable {
            // Tasks queued while draining also run in this pass, because polling continues until
            // the queue is empty.
            var task = taskQueue.poll()
            while (task != null) {
                task.run()
                task = taskQueue.poll()
            }
            // lastFlush stays -1 until the first flush completes.
            lastFlush = System.currentTimeMillis()
        }

    }


}
