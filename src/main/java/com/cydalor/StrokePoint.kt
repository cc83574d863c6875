package com.cydalor

import android.graphics.RectF

/**
 * One point of a stroke. The pressure holds the stroke width at this point, as the board passes
 * it in.
 */
data class StrokePoint(var x: Float = 0f, var y: Float = 0f, var pressure: Float = 0f) {

    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())

    constructor(x: Int, y: Int, pressure: Float) : this(x.toFloat(), y.toFloat(), pressure)

    val width: Float get() = pressure

    /** Square of side width centred on the point. */
    val bounds: RectF get() = RectF(x - width / 2, y - width / 2, x + width / 2, y + width / 2)

    fun set(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun offset(dx: Float, dy: Float) {
        x += dx
        y += dy
    }
}
