package com.cydalor

/**
 * Maps the pressure (progress 0..1) of a point of a stroke of the given pen width to a width factor.
 */
interface PressureCurve {
    fun pressureAt(stroke: Int, progress: Float): Float
}
