package com.cydalor

/**
 * Adjusts an index value, such as a pen width index.
 */
interface IntAdjuster {
    fun adjust(index: Int): Int
}
