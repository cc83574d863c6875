package com.cydalor

/**
 * Rewrites a flag value.
 */
interface FlagFilter {
    fun filter(value: Boolean): Boolean
}
