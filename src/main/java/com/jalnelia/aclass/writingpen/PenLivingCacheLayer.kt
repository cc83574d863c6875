/*
 * A View that holds a PenCacheManager, a Paint and a frame-rate monitor. It enables onDraw, whose
 * override only calls the superclass.
 */
package com.jalnelia.aclass.writingpen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.base.utils.FrameRateMonitor

class PenLivingCacheLayer(context: Context?, var penCacheManager: PenCacheManager) : View(context) {

    init {
        setWillNotDraw(false) // 确保 onDraw() 会被调用
    }

    var paint = Paint()

    var fps = FrameRateMonitor("PenLivingCacheLayer")

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
