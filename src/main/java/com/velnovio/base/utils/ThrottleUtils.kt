package com.velnovio.base.utils

/**
 * 简单控制间隔时间内事件的执行次数，也就是防抖
 */
object ThrottleUtils {

    /**
     * 最后一次执行的时间
     */
    private var lastInvokeTime: Long = 0L

    /**
     * 节流控制防抖（注意：只适合单一，同一时间只会有一个事件执行）
     * @param event     执行的事件
     * @param interval  间隔时间，超过多少毫秒执行一次
     */
    fun throttle(event: () -> Unit, interval: Long) {
        val nowTime = System.currentTimeMillis()
        // The comparison is strict, so an event exactly interval ms after the last one is dropped.
        // The single shared timestamp throttles unrelated events against each other.
        if (nowTime - lastInvokeTime > interval) {
            lastInvokeTime = nowTime
            event()
        }
    }

    /**
     * 节流控制防抖（注意：只适合单一，同一时间只会有一个事件执行）
     * @param event     执行的事件
     */
    fun throttle(event: () -> Unit) {
        throttle(event, 500)
    }
}
