package com.cydalor

/**
 * A raw pen input point handed to the renderer; type is the pen event's point type (1 down,
 * 2 move, 3 up).
 */
data class PenPoint(val x: Float, val y: Float, val pressure: Float, val tool: Int, val type: Int) {
    constructor(x: Int, y: Int, pressure: Float, tool: Int, type: Int) : this(x.toFloat(), y.toFloat(), pressure, tool, type)
}
