package com.cydalor

/**
 * Receives the smoothed nodes of a stroke from StrokeSmoother.
 */
interface PenListener {
    /** Nodes of the stroke's dot or of its last piece, sent when the pen goes up. */
    fun onPointsUpdated(list: List<PointNode>)

    /** Nodes of one more piece of the stroke while the pen moves. */
    fun onPointsFinished(list: List<PointNode>)
}
