/*
 * Vector arithmetic on StrokePoint; each helper returns a new point and leaves its operands
 * untouched.
 */
package com.cydalor

import android.graphics.RectF

/**
 * Divides point by given constant
 *
 * @param div Constant
 * @return A new point with values divided by constant
 */
internal inline fun StrokePoint.divide(div: Int): StrokePoint {
  // Division by zero yields infinite or NaN coordinates rather than throwing, since the result is
  // Float.
  val p = StrokePoint()
  p.x = x / div
  p.y = y / div
  return p
}

@JvmName("addOf") internal fun add(a: StrokePoint, b: StrokePoint) = a.add(b)
@JvmName("subtractOf") fun subtract(a: StrokePoint, b: StrokePoint) = a.subtract(b)
@JvmName("divideOf") internal fun divide(a: StrokePoint, div: Int) = a.divide(div)

internal inline fun StrokePoint.subtract(other: StrokePoint): StrokePoint {
  val sub = StrokePoint()
  sub.x = x - other.x
  sub.y = y - other.y
  return sub
}

internal inline fun StrokePoint.add(other: StrokePoint): StrokePoint {
  val sub = StrokePoint()
  sub.x = x + other.x
  sub.y = y + other.y
  return sub
}

internal inline fun StrokePoint.scale(s: Float): StrokePoint {
  val scaled = StrokePoint()
  scaled.x = x * s
  scaled.y = y * s
  return scaled
}

/**
 * Counts rectangles as overlapping when their vertical gap is at most 3: a.bottom 10 and b.top 13
 * still count; horizontal position is ignored.
 */
internal inline fun overlapsVertically(a: RectF, b: RectF): Boolean {
  return !(a.bottom + 3 < b.top || a.top - 3 > b.bottom)
}
