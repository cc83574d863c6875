package com.cydalor

/**
 * Holds a path together with its line segments.
 */
data class OriginPathData(val path:PathGroup, val list:List<LineSegment>)
