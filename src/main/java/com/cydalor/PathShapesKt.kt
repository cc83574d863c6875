/*
 * Turns lists of StrokePoint into filled Android Path outlines, and samples points along paths.
 * buildStroke places a cross-section through every point, offset by half that point's width to
 * each side. It traces one end of each cross-section forward and the other end back, then closes
 * the shape with round caps drawn as arcs or with straight edges. A single point, or a lone
 * segment, goes through outlineSegment instead. The moveTo, lineTo and addArc helpers write into a
 * PathGroup, which these calls accept as a Path; samplePath and sampleQuad read positions through
 * PathMeasure at even arc-length steps.
 */
@file:JvmName("PathShapesKt")

package com.cydalor

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.AccelerateInterpolator
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * With factor 1, AccelerateInterpolator maps an input t to t * t.
 */
private val defaultInterpolator = AccelerateInterpolator(1f)

fun buildStroke(
    points: List<StrokePoint>,
    startCap: Boolean,
    endCap: Boolean
): OriginPathData {
    if (points.isEmpty()) return OriginPathData(group = PathGroup(), lines = mutableListOf())
    // A single point becomes a zero-length segment from the point to itself.
    if (points.size == 1) return outlineLine(points.first(), points.first())

    val startStrokeWidth = points.first().width
    val endStrokeWidth = points.last().width

    val lineSegments: MutableList<LineSegment> = mutableListOf()

    // Cross-section at the first point
    val startPerpendicular = LineSegment(points[0], points[1]).perpendicular()
    // After extend, the perpendicular's dx and dy act as the half-width offset; the first
    // cross-section runs from the perpendicular's end to points[0] minus that offset.
    startPerpendicular.extend(distance = startStrokeWidth / 2)
    lineSegments.add(
        LineSegment(
            startPerpendicular.end,
            subtract(points[0], StrokePoint(startPerpendicular.dx, startPerpendicular.dy))
        )
    )

    // Interior points take the perpendicular of the chord from the previous point to the next
    // point, so both neighbours set its direction. With two points the range 1..0 is empty.
    for (index in 1..points.size - 2) {
        val previousPoint = points[index - 1]
        val thisPoint = points[index]
        val nextPoint = points[index + 1]
        val strokeWidth = thisPoint.width

        val thisLine = LineSegment(previousPoint, nextPoint)
        val perpendicularLine = thisLine.perpendicular()
        perpendicularLine.extend(distance = strokeWidth / 2)

        lineSegments.add(
            LineSegment(
                add(thisPoint, StrokePoint(perpendicularLine.dx, perpendicularLine.dy)),
                subtract(thisPoint, StrokePoint(perpendicularLine.dx, perpendicularLine.dy))
            )
        )
    }

    // Cross-section at the last point
    val endPerpendicular = LineSegment(points[points.size - 2], points[points.size - 1]).perpendicular()
    endPerpendicular.extend(distance = endStrokeWidth / 2)
    lineSegments.add(
        LineSegment(
            add(points.last(), StrokePoint(endPerpendicular.dx, endPerpendicular.dy)),
            subtract(points.last(), StrokePoint(endPerpendicular.dx, endPerpendicular.dy))
        )
    )

    // Split the outline wherever two consecutive cross-sections intersect
    val splits: MutableList<MutableList<LineSegment>> = mutableListOf()
    var currentSplit: MutableList<LineSegment> = mutableListOf()
    splits.add(currentSplit)
    var crossed = false
    var index = 0
    // The cross-section where intersect returns 2 goes into both the split it ends and the split
    // it starts, so neighbouring pieces share an edge. For cross-sections 0 to 3 where 2 meets 1,
    // the splits are [0, 1] and [1, 2, 3]. getOrNull yields null after the last element, so the
    // loop never reads past the end.
    while (index <= lineSegments.size - 1) {
        val current = lineSegments[index]
        index++
        val next = lineSegments.getOrNull(index)
        currentSplit.add(current)
        if (next?.intersect(current) == 2) {
            //we crossed over.
            currentSplit = mutableListOf()
            splits.add(currentSplit)
            currentSplit.add(current)
            crossed = true
        }
    }

    val pg = PathGroup()
    // Without a crossing, the outline is one contour. It runs along the start ends, across the end
    // cap or a straight edge, back along the end ends, then across the start cap or a straight
    // edge, and is closed.
    if (!crossed) {
        moveTo(pg, lineSegments.first().start)
        for (lineSegment in lineSegments.drop(1)) {
            lineTo(pg, lineSegment.start)
        }
        if (endCap) {
            addArc(pg, points.last().bounds, 360 - endPerpendicular.angle, 180f)
        } else {
            lineTo(pg, lineSegments.last().end)
        }
        for (lineSegment in lineSegments.asReversed()) {
            lineTo(pg, lineSegment.end)
        }
        if (startCap) {
            addArc(pg, points.first().bounds, 180 - startPerpendicular.angle, 180f)
        } else {
            lineTo(pg, lineSegments[0].end)
        }
        pg.close()
    } else {
        // Here the caps call addArc on pg itself rather than the arcTo helper, so no line from the
        // current point is requested.
        if (startCap) {
            pg.addArc(points.first().bounds, 180 - startPerpendicular.angle, 180f)
        }
        splits.forEach { lines ->
            val pt = Path()
            moveTo(pt, lines[0].start)
            lines.drop(1).forEach { lineSegment -> lineTo(pt, lineSegment.start) }
            lines.asReversed().forEach { lineSegment -> lineTo(pt, lineSegment.end) }
            // Each piece is closed by a line back to its first start, not by close().
            lineTo(pt, lines[0].start)
            pg.addPath(pt)
        }

        if (endCap) {
            pg.addArc(points[points.lastIndex].bounds, 360 - endPerpendicular.angle, 180f)
        }
    }

    // lineSegments holds one cross-section per input point, in input order.
    return OriginPathData(pg, lineSegments)
}

/**
 * JvmName keeps this extension from clashing on the JVM with the top-level buildStroke, whose
 * signature it would share.
 */
@JvmName("buildStrokeOf") fun List<StrokePoint>.buildStroke(startCap: Boolean, endCap: Boolean) = buildStroke(this, startCap, endCap)

/**
 * Angle in degrees at [p2] of the triangle formed by [p1], [p2] and [p3].
 */
internal fun angleAt(p1: StrokePoint, p2: StrokePoint, p3: StrokePoint): Float {
    // a and c are the sides meeting at p2, and b is the side opposite p2.
    val a = hypot(subtract(p2, p3).x, subtract(p2, p3).y)
    val b = hypot(subtract(p1, p3).x, subtract(p1, p3).y)
    val c = hypot(subtract(p1, p2).x, subtract(p1, p2).y)
    // Law of cosines: for p1 (1,0), p2 (0,0) and p3 (0,1), a = c = 1 and b = √2, so the ratio is
    // 0, acos gives π/2 and the result is about 90. The clamp keeps rounding from pushing acos
    // outside [-1, 1], which would give NaN.
    return when {
        // When a side at p2 has zero length, the value is taken as π, so the result is 180
        // degrees.
        a == 0f || c == 0f -> 3.14159f
        else -> acos(max(-1f, min(1f, (a * a + c * c - b * b) / (2 * a * c))))
    }.times(180f).div(3.14159f)
}

@JvmName("angleAtOf") internal fun StrokePoint.angleAt(p2: StrokePoint, p3: StrokePoint) = angleAt(this, p2, p3)

@JvmName("samplePathOf") fun Path.samplePath(samples: Int) = samplePath(this, samples)

fun samplePath(path: Path, samples: Int): List<PointF> {
    // The shadowing PathMeasure, with forceClosed false, measures only the path's first contour.
    val path = PathMeasure(path, false)
    val result = mutableListOf<PointF>()
    val pos = FloatArray(2)
    // Distances run from 0 up to, but not including, the full length. With 4 samples over length
    // 100, the distances are 0, 25, 50 and 75, so the end point is never sampled. A count of zero
    // or less gives an empty list.
    for (interval in 0 until samples) {
        val distance = interval.toFloat().div(samples).times(path.length)
        path.getPosTan(distance, pos, null)
        val pt = PointF(pos[0], pos[1])
        result.add(pt)
    }
    return result
}

/**
 * Outline of a single segment with round caps at both ends.
 */
fun outlineSegment(line: LineSegment): OriginPathData {
    val start = line.start
    val end = line.end
    // Both perpendiculars come from the same line and differ only in extend distance, so the two
    // ends can have different widths while sharing one cap angle.
    val startPerpendicular = line.perpendicular()
    startPerpendicular.extend(distance = line.start.width / 2)
    val endPerpendicular = line.perpendicular()
    endPerpendicular.extend(distance = line.end.width / 2)
    val startLeft = add(start, StrokePoint(startPerpendicular.dx, startPerpendicular.dy))
    val startRight = subtract(start, StrokePoint(startPerpendicular.dx, startPerpendicular.dy))
    val endLeft = add(end, StrokePoint(endPerpendicular.dx, endPerpendicular.dy))
    val endRight = subtract(end, StrokePoint(endPerpendicular.dx, endPerpendicular.dy))
    val pg = PathGroup()
    val lineSegments: MutableList<LineSegment> = mutableListOf()
    lineSegments.add(LineSegment(startLeft, startRight))
    lineSegments.add(LineSegment(endLeft, endRight))
    moveTo(pg, startLeft)
    lineTo(pg, endLeft)
    val startBounds = start.bounds
    val angle = startPerpendicular.angle
    // The end cap starts at 360 - angle and the start cap at 180 - angle, half a turn apart; each
    // sweeps 180 degrees.
    addArc(pg, end.bounds, 360 - angle, 180f)
    lineTo(pg, startRight)
    addArc(pg, startBounds, 180 - angle, 180f)
    pg.close()
    return OriginPathData(pg, lineSegments)
}

@JvmName("outlineLineOf") fun StrokePoint.outlineLine(end: StrokePoint) = outlineLine(this, end)

fun outlineLine(start: StrokePoint, end: StrokePoint): OriginPathData {
    return outlineSegment(LineSegment(start, end))
}

/**
 * Samples points along the quadratic curve from [p0] through control point [p1] to [p2].
 */
fun sampleQuad(
    p0: StrokePoint,
    p1: StrokePoint,
    p2: StrokePoint,
    samples: Int,
    radius: Boolean
): List<PointF> {
    val path = Path()
    path.moveTo(p0.x, p0.y)
    path.quadTo(p1.x, p1.y, p2.x, p2.y)
    val pathMeasure = PathMeasure(path, false)
    val maxSamples = samples
    val result = mutableListOf<PointF>()
    // A sample count of 0 or 1 returns an empty list.
    if (maxSamples <= 1) return result
    when {
        // A curve shorter than 1e-6 returns the control point and the end, not p0, as a new list
        // built by +.
        pathMeasure.length * 1000000 < 1f -> {
            return result + PointF(p1.x, p1.y) + PointF(p2.x, p2.y)
        }
    }

    val pos = FloatArray(2)
    for (interval in 0 until maxSamples) {
        val distance = interval.toFloat().div(maxSamples).times(pathMeasure.length)
        pathMeasure.getPosTan(distance, pos, null)
        val pt = PointF(pos[0], pos[1])
        result.add(pt)
    }
    // Each recursive call runs from p1 through circleA.midpoint to p2 with 5 samples and appends
    // them. It repeats while the distance from its control point to p2 exceeds 1.
    if (radius) {
        val circleA = LineSegment(p1, p2)
        if (circleA.length > 1f) {
            result.addAll(
                sampleQuad(
                    p1,
                    circleA.midpoint,
                    p2,
                    samples = 5,
                    radius
                )
            )
        }

    }

    return result
}

fun addArc(path: Path, rectF: RectF, startAngle: Float, sweepAngle: Float): Path {
    // With forceMoveTo false, arcTo joins the current point to the arc's start with a line, so the
    // cap stays part of the same contour.
    path.arcTo(rectF, startAngle, sweepAngle, false)
    return path
}

fun lineTo(path: Path, penPoint: StrokePoint): Path {
    path.lineTo(penPoint.x, penPoint.y)
    return path
}

fun moveTo(path: Path, penPoint: StrokePoint): Path {
    path.moveTo(penPoint.x, penPoint.y)
    return path
}

fun identity(value: Float): Float {
    return value
}
