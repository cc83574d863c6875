/*
 * Counts down on the main looper through a Handler that reposts one message type. start fixes an
 * absolute target time and posts the first message. Each message computes the time left, reports
 * it through onTick rounded up to the interval, and schedules the next message minus the time
 * spent in onTick. Once the target passes, onFinish is called and no further message is posted.
 * cancel removes pending messages and marks the timer stopped.
 */
package com.velnovio.base.time

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import java.util.Date

/**
 * 时间计数器
 *
 * Calls [onTick] at intervals of [countDownInterval] until [millisInFuture]
 * has elapsed, then calls [onFinish].
 */
open class TickTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long
) {
    private var targetTime = 0L
    private var tickInterval = 0L
    private var startDate: Date? = null

    private var isStopped = false
    var isPaused = false
        private set
    var isRunning = false// 是否运行中
        private set

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // This locks the same monitor as the @Synchronized methods, so cancel or start cannot
            // interleave with a tick.
            synchronized(this@TickTimer) {
                // A message still queued after cancel returns here without rescheduling.
                if (isStopped) return
                if (isPaused) {
                    removeMessages(MSG)
                    return
                }
                val millisLeft: Long = targetTime - SystemClock.elapsedRealtime()
                if (millisLeft <= 0) {
                    resetRunning()
                } else {
                    val lastWakeUpTime = SystemClock.elapsedRealtime()
                    alignTick(millisLeft)
                    val processCost =
                        (SystemClock.elapsedRealtime() - lastWakeUpTime)

                    // Example: an interval of 1000 with an onTick cost of 30 gives a delay of 970.
                    // A cost of 1200 gives -200, which becomes 800 once a whole interval is added
                    // back. With 400ms left, the wait is 370.
                    val nextDelay = if (millisLeft < countDownInterval) {
                        kotlin.math.max(millisLeft - processCost, 0L)
                    } else {
                        var delay: Long = countDownInterval - processCost
                        // 扣除处理耗时，不足时补足整个间隔
                        while (delay < 0 && countDownInterval > 0) delay += countDownInterval
                        kotlin.math.max(delay, 0L)
                    }

                    //大致的执行频率。
                    sendMessageDelayed(obtainMessage(MSG), nextDelay)
                }
            }
        }
    }

    open fun onTick(millisUntilFinished: Long) {}
    open fun onFinish() {}

    /**
     * Cancel the countdown.
     * 取消倒计时。
     */
    @Synchronized
    fun cancel() {
        handler.removeMessages(MSG)
        isStopped = true
        isRunning = false
        isPaused = false
    }

    /**
     * A zero interval is treated as 1000 to avoid a modulo by zero. Example: 2500 left with an
     * interval of 1000 gives 500 remainder and reports 3000. An exact 2000 reports 3000 as well.
     */
    private fun alignTick(millisLeft: Long) {
        var tickDuration = countDownInterval
        if (tickDuration == 0L) tickDuration = 1000
        val tickAlign: Long = millisLeft % tickDuration
        val alignedTime: Long = millisLeft + (tickDuration - tickAlign)
        onTick(alignedTime)
    }


    private fun resetRunning() {
        isRunning = false
        onFinish()
    }

    /**
     * Does nothing while already running.
     */
    fun startOrResume(): TickTimer {
        if (!isRunning) {
            if (isPaused) resume() else start()
        }
        return this
    }


    @Synchronized
    fun resume(): Long {
        targetTime = SystemClock.elapsedRealtime() + tickInterval
        handler.sendMessage(handler.obtainMessage(MSG))
        isRunning = true
        isPaused = false
        return tickInterval
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): TickTimer {
        isStopped = false
        // A zero or negative duration calls onFinish immediately on the caller's thread, and no
        // message is posted.
        if (millisInFuture <= 0L) {
            resetRunning()
            return this
        }
        startDate = Date()
        targetTime = SystemClock.elapsedRealtime() + millisInFuture
        // The first message goes out without delay, so the first onTick arrives on the next
        // main-loop pass.
        handler.sendMessage(handler.obtainMessage(MSG))
        isRunning = true
        isPaused = false
        return this
    }

    companion object {
        private const val MSG = 1
    }

}
