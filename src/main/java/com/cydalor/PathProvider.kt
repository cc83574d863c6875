package com.cydalor

import android.graphics.Path

/**
 * Gives the paths that draw a simplified stroke.
 */
interface PathProvider {
    fun pathsOf(stroke: HGraphicsStroke): List<Path>
}
