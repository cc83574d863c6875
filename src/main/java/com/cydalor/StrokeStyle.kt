package com.cydalor

/**
 * Style of the stroke board: its background color.
 */
interface StrokeStyle {
    val color: Int
}
