/*
 * Draws a debug line with the rolling mean gap between successive drawFps calls, only when
 * AppConfig enables the overlay. Each call adds the gap since the previous call to frameIntervals
 * and totalFrameTime.
 */
package com.base.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.velnovio.proxy.AppConfig
import java.util.LinkedList

/**
 * Frame rate monitoring helper for view rendering.
 * Tracks frame intervals and draws FPS info for debugging.
 */
class FrameRateMonitor(private val tag: String) {
    private val frameIntervals = LinkedList<Long>()
    private var totalFrameTime = 0f
    private var lastFrameTime: Long = 0
    private val frameHistory = LinkedList<Long>()
    private val paint = Paint()

    fun drawFps(canvas: Canvas, view: View, debugOffset: Float) {
        if (!AppConfig.isFpsOverlayEnabled()) {
            return
        }
        var elapsed = System.currentTimeMillis() - lastFrameTime
        // Gaps over 5000 ms only restart the clock; this includes the first call, when
        // lastFrameTime is 0.
        if (elapsed > 5000) {
            lastFrameTime = System.currentTimeMillis()
            return
        }
        frameIntervals.add(elapsed)
        totalFrameTime += elapsed
        paint.setTextSize(12f)
        // The shown value is the mean gap in milliseconds: gaps of 16 and 18 show 17.0.
        canvas.drawText(
            " $tag ondraw  avg  fps : ${totalFrameTime / frameIntervals.size}",
            50f, (view.scrollY + debugOffset + 150), paint
        )
        // Trimming happens after drawing, so the shown mean can cover 121 gaps.
        if (frameIntervals.size > 120) {
            elapsed = frameIntervals.removeFirst()
            totalFrameTime -= elapsed
        }
        lastFrameTime = System.currentTimeMillis()
    }
}
