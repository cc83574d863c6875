package com.cydalor

import android.graphics.Paint

/**
 * Adjusts the paint before a stroke is drawn.
 */
interface PaintConfigurer {
    fun configure(paint: Paint, stroke: HGraphicsStroke)
}
