/*
 * A directed segment from start to end; only extend alters it, by moving end.
 */
package com.cydalor

import kotlin.math.hypot

class LineSegment(p1: StrokePoint, p2: StrokePoint) {

    var start: StrokePoint = StrokePoint()
        private set
    var end: StrokePoint = StrokePoint()
        private set

    init {
        start = p1
        end = p2
    }

    /**
     * Returns 0 when the cross product is exactly zero (parallel or zero-length), 2 when both
     * segment parameters fall in [0,1], else 1; e.g. (0,0)-(2,0) against (1,-1)-(1,1) gives myDP 4
     * and both parameters 0.5, so 2.
     */
    fun intersect(line: LineSegment): Int {
        val a = end.subtract(start)
        val b = line.start.subtract(line.end)
        val ab = start.subtract(line.start)
        val myDP = a.y * b.x - a.x * b.y
        // test for parallelism
        if (myDP == 0f) {
            return 0
        }
        val det = 1 / myDP
        // segment intersection test
        val pslope = (b.y * ab.x - b.x * ab.y) * det
        start.add(a.scale(pslope))
        return if (pslope < 0 || pslope > 1) {
            1
        } else {
            val pbslope = (a.x * ab.y - a.y * ab.x) * det
            if (pbslope < 0 || pbslope > 1) 1
            else 2
        }
    }

    val length: Float
        get() {
            val toEnd = end.subtract(start)
            return hypot(toEnd.x.toDouble(), toEnd.y.toDouble()).toFloat()
        }

    /**
     * Sets end at distance from start along the current direction, not distance past end:
     * (0,0)-(3,4) with 10 gives end (6,8); a zero-length segment stays unchanged.
     */
    fun extend(distance: Float) {
        val toEnd = end.subtract(start)
        val size = length
        if (size > 0) {
            end = StrokePoint(start.x + toEnd.x / size * distance, start.y + toEnd.y / size * distance)
        }
    }

    val angle get() = angleBetween(start, end)

    val dx: Float get() = end.x - start.x

    val dy: Float get() = end.y - start.y

    val midpoint: StrokePoint
        get() = start.add(end).divide(2)


    fun perpendicular(): LineSegment = LineSegment(start, start.add(StrokePoint(dy, -dx)))
}
