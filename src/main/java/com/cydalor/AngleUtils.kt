package com.cydalor

import kotlin.math.atan2

/**
 * Calculates the angle between two points in the range [0-360)
 *
 * @param point1  First point
 * @param point2  Second point
 * @return angle between
 */
inline fun  angleBetween(point1: StrokePoint, point2: StrokePoint): Float {
  // y is negated so angles grow counter-clockwise on a y-down screen; a point straight above gives
  // 90.
  val angle = toDegrees(angleOf(-(point2.y - point1.y), point2.x - point1.x))
  val angle1: Float = if (angle < 0) {
    angle + 360
  } else {
    angle
  }
  // Values within rounding of 360 are folded to 0 so the result stays in [0, 360).
  return if (approxEquals(angle1, 360f)) 0f else angle1
}

/**
 * Approximate equality check for 2 floating point values
 *
 * @param a First value
 * @param b Second value
 * @return true if equal with margin of error of 0.001%
 */
inline fun approxEquals(
    a: Float,
    b: Float
): Boolean {
  // Relative tolerance scaled by the smaller magnitude, so any comparison with 0 is true only when
  // both are exactly 0.
  return Math.abs(a - b) * 100000 <= Math.min(Math.abs(a), Math.abs(b))
}

/**
 * Gets the angle between the x and y values between some center
 *
 *
 * ty = y - cy
 * tx = x - cx
 *
 * @param dy Difference in y value of both points
 * @param dx Difference in x value of both points
 * @return angle between x and y values in radians
 */
inline fun  angleOf(
    dy: Float,
    dx: Float
): Float {
  return atan2(dy.toDouble(), dx.toDouble())
      .toFloat()
}

/**
 * Converts radians to degrees
 *
 * @param rad Angle in rad
 * @return angle in degrees
 */
fun pi(): Double = Math.PI

inline fun  toDegrees(rad: Float): Float {
  return (rad * (180.0 / pi())).toFloat()
}
