package com.cydalor

/**
 * Gives the minimum travel before a new smoothed point is added, for a board of the given width.
 */
interface SmoothingConfig {
    fun smooth(boardWidth: Int): Float
}
