/*
 * Drops repeat calls that come too soon, using two timestamps kept in this singleton. runThrottled
 * uses one of them. Every view wired through setThrottledClickListener shares the other, so a tap
 * on one such view blocks taps on all of them for 500 ms.
 */
package com.velnovio.framework.ktx

import android.view.View

object ThrottledClick {
    private var lastClickTimeMillis = 0L
    private var lastEventTimeMillis = 0L

    // 防抖动，间隔 interval 毫秒才会响应一次
    fun runThrottled(interval: Int, event: () -> Unit) {
        val now = System.currentTimeMillis()
        // The strict > means a gap exactly equal to interval is dropped. A negative gap, as after
        // the clock moves back, lets the event run and resets the timestamp. With interval 500 and
        // a last run at 1000, a call at 1400 is dropped and one at 1501 runs.
        if (now - lastEventTimeMillis > interval || now - lastEventTimeMillis < 0) {
            lastEventTimeMillis = now
            event()
        }
    }

    fun setThrottledClickListener(view: View, listener: View.OnClickListener?) {
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // 防连续点击，两次点击小于 500 ms 不会响应
            if (now - lastClickTimeMillis > 500 || now - lastClickTimeMillis < 0) {
                lastClickTimeMillis = now
                listener?.onClick(view)
            }
        }
    }

    fun runThrottledDefault(event: () -> Unit) {
        runThrottled(500, event)
    }
}
