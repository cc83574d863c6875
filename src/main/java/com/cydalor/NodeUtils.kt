/*
 * Helpers on PointNode lists and node geometry, plus wrappers under JVM names for Java callers.
 */
package com.cydalor

import android.graphics.RectF
import kotlin.math.hypot

/**
 * Overwrites the node already at index in place, so holders of that object see the change;
 * pressure is not copied.
 */
inline fun MutableList<PointNode>.setNodeAt(
    index: Int,
    node: PointNode
) {
  val old = get(index)
  old.setPointAndTilt(node.point, node.tilt)
  old.width = node.width
  old.order = node.order
}

/**
 * Square of side width centred on point.
 */
inline fun PointNode.nodeBounds(): RectF {
  return RectF(
      point.x - width / 2,
      point.y - width / 2,
      point.x + width / 2,
      point.y + width / 2
  )
}

@JvmName("setNodeAtOf") fun setNodeAt(list: MutableList<PointNode>, index: Int, node: PointNode) = list.setNodeAt(index, node)
@JvmName("nodeBoundsOf") fun nodeBounds(node: PointNode) = node.nodeBounds()
@JvmName("distanceOf") internal fun distance(a: StrokePoint, b: StrokePoint) = a.distance(b)

internal inline fun StrokePoint.distance(p: StrokePoint): Float {
  return hypot((x - p.x).toDouble(), (y - p.y).toDouble())
      .toFloat()
}
