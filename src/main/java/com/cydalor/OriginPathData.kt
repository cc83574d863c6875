/*
 * Pairs a path group with the line segments that belong to it.
 */
package com.cydalor

data class OriginPathData(val group:PathGroup, val lines:List<LineSegment>)
