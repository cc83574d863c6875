package com.cydalor

import android.graphics.Matrix

/**
 * Gives an extra transform for a stroke, or null for none.
 */
interface MatrixProvider {
    fun getMatrix(stroke: HGraphicsStroke): Matrix?
}
