package com.base.utils

import android.util.Log
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Singleton time logger for tracking execution timelines.
 * Records time checkpoints within tagged timelines, logs cost analysis
 * per operation.
 *
 * Usage:
 * ```
 * TimeLogger.getInstance().startTimeline("upload")
 * // ... operations ...
 * TimeLogger.getInstance().addCheckpoint("upload", "step1")
 * TimeLogger.getInstance().postTag("upload")
 * ```
 */
class TimeLogger private constructor() {

    companion object {
        @JvmStatic
        val instance: TimeLogger = TimeLogger()
    }

    private val timelinesByTag: MutableMap<String, MutableList<FunStack>> = HashMap()
    private val activeTimelines: MutableMap<String, FunStack> = HashMap()
    /**
     * Maps and subject are unsynchronized; starts and checkpoints should come from one thread.
     */
    private val tagSubject: io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()

    init {
        // Posted tags reach printSummary through a 50 ms time-based operator on the Android scheduler
        tagSubject
            .groupBy { it }
            .flatMap { group -> group.debounce(50, TimeUnit.MILLISECONDS) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { tag -> printSummary(tag) }
    }

    /**
     * Start a new timeline for the given tag.
     */
    fun startTimeline(tag: String) {
        var timelines = timelinesByTag[tag]
        if (timelines == null) {
            timelines = ArrayList()
            timelinesByTag[tag] = timelines
        }

        val newTimeline = FunStack(tag, LinkedList())
        timelines.add(newTimeline)
        // A new timeline replaces the active one for its tag; later checkpoints go only to the
        // newest.
        newTimeline.tag = tag

        val initTime = FunTime("init", System.nanoTime())
        newTimeline.funList.add(initTime)
        activeTimelines[tag] = newTimeline

        // Caps history at 360 timelines per tag, dropping the oldest.
        if (timelines.size > 360) {
            timelines.removeAt(0)
        }
    }

    /**
     * Add a timing checkpoint to an active timeline.
     */
    fun addCheckpoint(tag: String, note: String) {
        val current = activeTimelines[tag] ?: return
        current.funList.add(FunTime(note, System.nanoTime()))
    }

    /**
     * Post a tag to trigger cost analysis summary.
     */
    fun postTag(tag: String) {
        tagSubject.onNext(tag)
    }

    /**
     * Print summary of all timelines for a given tag, averaging costs per step.
     */
    fun printSummary(tag: String) {
        val timelines = timelinesByTag[tag] ?: emptyList<FunStack>()
        val timeStat = LinkedHashMap<String, Long>()
        var startTime: Long = 0

        for (stack in timelines) {
            var index = 0
            var lastNano: Long = 0
            for (time in stack.funList) {
                // Each timeline's first entry anchors the deltas; later entries add their time
                // since the previous one to a sum keyed by note.
                if (index++ == 0) {
                    lastNano = time.ts
                    startTime = time.ts
                    timeStat[time.note] = 0
                } else {
                    // Repeated notes within or across timelines share one total.
                    val cost = (timeStat[time.note] ?: 0) + (time.ts - lastNano)
                    timeStat[time.note] = cost
                    lastNano = time.ts
                }
            }
            val totalCost = (timeStat["total cost"] ?: 0) + (lastNano - startTime)
            timeStat["total cost"] = totalCost
        }

        Log.e("time_consume", "==================================================")
        for ((key, value) in timeStat) {
            // Totals are divided by the timeline count, giving per-run averages; an unknown tag
            // logs only the separator.
            logCost(tag, key, value / timelines.size)
        }
    }

    /**
     * Log a cost entry with a log level chosen by the cost.
     */
    fun logCost(tag: String, note: String, cost: Long) {
        // Divides nanoseconds by 100,000, so 1 ms (1,000,000 ns) shows as 10.
        val costMillis = cost / 100_000f
        val sb = StringBuffer(note)
        // Pads notes to 30 characters so columns line up.
        while (sb.length < 30) sb.append(" ")

        when {
            costMillis > 1 -> Log.e("time_consume", "$tag -- $sb -- $costMillis ")
            costMillis > 0.1 -> Log.e("time_consume", "$tag -- $sb -- $costMillis ")
            costMillis > 0.01 -> Log.w("time_consume", "$tag -- $sb -- $costMillis ")
            // Costs at or below 0.0001 are not logged.
            costMillis > 0.0001 -> Log.i("time_consume", "$tag -- $sb -- $costMillis ")
        }
    }
}
