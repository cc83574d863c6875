/*
 * A View that carries a PenCacheManager and a FrameRateMonitor; it enables onDraw calls, which
 * only run View's default drawing.
 */
package com.jalnelia.aclass.writingpen

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.base.utils.FrameRateMonitor

class PenMoveCacheLayer(context: Context?, var penCacheManager: PenCacheManager) : View(context) {

    var fps = FrameRateMonitor("PenMoveCacheLayer")

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
