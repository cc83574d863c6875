/*
 * A stroke sample holding position, tilt, width, pressure and draw order; equality and hashing use
 * only point, tilt and order, so width and pressure never affect set or map lookups.
 */
package com.cydalor

class PointNode() {

    @JvmField var order: Int = 0
    @JvmField var point: StrokePoint = StrokePoint()
    @JvmField var width: Float = 0f
    var pressure: Float = 0f
    @JvmField var tilt: Float = 0f

    fun getPoint() = point
    /**
     * Stores the given object itself, unlike setPointAndTilt and the secondary constructor, which
     * write the coordinates into the node's own point.
     */
    fun setPoint(p: StrokePoint) { point = p }
    fun getTilt() = tilt
    fun setTilt(t: Float) { tilt = t }
    fun getWidth() = width
    fun setWidth(w: Float) { width = w }
    fun setOrder(o: Int) { order = o }

    internal constructor(p: StrokePoint, tilt: Float) : this() {
        point.set(p.x, p.y)
        this.tilt = tilt
    }


    override fun equals(other: Any?): Boolean {
        if (other is PointNode) {
            return point == other.point
                    && tilt == other.tilt
                    && order == other.order
        }
        return false
    }

    // Adding 0f maps -0f to 0f, which equals() treats as equal.
    override fun hashCode(): Int =
        31 * (31 * point.hashCode() + (tilt + 0f).hashCode()) + order

    fun setPointAndTilt(p: StrokePoint, tilt: Float) {
        point.set(p.x, p.y)
        this.tilt = tilt
    }

    override fun toString(): String = "x ${point.x} y  ${point.y}  width $width"

}
