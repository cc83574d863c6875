package com.cydalor

/**
 * Rewrites an int value, such as a stroke color.
 */
interface IntFilter {
    fun filter(value: Int): Int
}
