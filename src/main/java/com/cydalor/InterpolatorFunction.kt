package com.cydalor

/**
 * Maps an input value 0..1 of a pen of the given type to an output value.
 */
interface InterpolatorFunction {
    fun interpolate(type: Int, x: Float): Float
}
