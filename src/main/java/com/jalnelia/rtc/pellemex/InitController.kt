/*
 * Tracks a single SDK initialization run and reports its outcome once through `callback` on
 * `handler`'s thread. `onInitBegin` records the start time and starts `timeoutTask`, which checks
 * every 100 ms. If `onInitDone` arrives first, it cancels the polling, marks `initDone` and posts
 * the result. Otherwise the task reports `false` after 5000 ms. `reset` cancels polling and clears
 * the state so a new run can start.
 */
package com.jalnelia.rtc.pellemex

import android.os.Handler
import com.base.utils.BoolCallback
import com.velnovio.proxy.AppConfig
import java.util.concurrent.atomic.AtomicBoolean

class InitController(val handler: Handler) {
    private val initDone = AtomicBoolean(false)
    var callback:BoolCallback<Boolean>?=null
    private var startTime = 0L
    
    /**
     * Reposts itself until either `initDone` is set or more than 5000 ms have passed since
     * `startTime`. On timeout it calls `callback` with `false` and stops reposting.
     */
    private val timeoutTask = object:Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            if(!initDone.get()) {
                if((now - startTime) >5000L) {
                    callback?.accept(false)
                    LegacyLogger.debug("ZoneSdkJava","SdkInit  over time")
                } else {
                    handler.postDelayed(this, 100L)
                }
            }
        }
    }
    
    
    fun reset() {
        handler.removeCallbacks(timeoutTask)
        initDone.set(false)
        startTime = 0L
    }
    
    fun onInitBegin() {
        AppConfig.getLogSink().w("SdkInitHandler","onInitBegin")
        // `startTime` must be set before posting. With it still at 0, `now - 0` exceeds 5000 at
        // once and the first run would time out immediately.
        startTime = System.currentTimeMillis()
        handler.post(timeoutTask)
    }
    
    fun onInitDone(success: Boolean) {
        AppConfig.getLogSink().w("SdkInitHandler","onInitDone $success")
        handler.removeCallbacks(timeoutTask)

        initDone.compareAndSet(false,true)

        if(callback != null) {
            // The result is delivered through a post, so the callback runs on `handler`'s thread
            // and not the caller's.
            handler.post {
                notifyCallback(success)
            }
        }
    }

    fun isInitDone():Boolean {
        return initDone.get()
    }
    
    private fun notifyCallback(success: Boolean) {
        val call = callback

        call?.accept(success)
    }

}
