/*
 * Turns a stream of pen positions into closely spaced curve points with widths and passes them to
 * a PenListener. onTouchDown seeds a window of control points. onMove adds each position with its
 * clamped move distance as tilt, and once four points are held it splits that window and
 * subdivides it recursively until neighbouring points are at most stepInterval apart. onTouchUp
 * closes the stroke or, for a stroke that never filled the window, draws a short cap or a small
 * curve, and applyWidths turns each point's tilt into a width according to brushType. Calls must
 * come in the order down, moves, up: onMove measures from lastPoint set by onTouchDown, and
 * curvePoints and currentWidth carry state from one segment to the next.
 */
package com.cydalor

class StrokeSmoother {
    /**
     * Holds the current segment only: it is cleared before each segment is built and handed to the
     * listener afterwards, and onMove reads its last entry to start the next segment.
     */
    private val curvePoints = ArrayList<PointNode>()
    /**
     * Sliding window of the most recent pen positions, at most four; the first one comes from
     * onTouchDown with tilt 0.
     */
    private val controlPoints = ArrayList<PointNode>()

    private var widthScale: Float = 0.1f
    private var speedFactor: Float = 1.0f
    /**
     * Previous pen position used to measure each move distance; set by onTouchDown and updated at
     * the end of every onMove.
     */
    private var lastPoint: StrokePoint? = null
    private var isDrawing = false
    /**
     * True until the window first holds four points; it selects the cubic start in onMove and the
     * cap or short-curve path in onTouchUp.
     */
    private var isFirstSegment = true
    private var listener: PenListener? = null
    /**
     * Stored as the order of each point, since both offset helpers return it unchanged.
     */
    private var sampleFlag = -1
    private var baseWidth = 12.0f
    /**
     * The cap in buildStartCap runs until its distance reaches baseWidth plus twice this.
     */
    private var padding = 4

    /**
     * Times limitScale() this gives the clamp for move distances, 0.2 * 100 = 20, so every tilt
     * set in this class lies in 0..20.
     */
    private var speedLimit = 0.2f
    /**
     * Running width for brush 1's ramp and for buildStartCap; it is not reset between segments, so
     * the ramp continues across them.
     */
    private var currentWidth = 0f
    private var hasThickPoint = false

    /**
     * 0, 3 and 4 draw a constant width (4 at three quarters), 1 and 2 get thinner with speed, and
     * any other value gets only baseWidth / 2.
     */
    private var brushType = 0
    private var stepInterval = defaultStep()

    init {
        controlPoints.clear()
        curvePoints.clear()
    }

    /**
     * Splits the quadratic pcontrol[0..2] at its middle ppos and recurses into a half only while
     * its ends are more than stepInterval apart, so consecutive output points end up at most about
     * one step apart; the two end control points are never appended. Tilts are averaged in the
     * same pattern as the points, e.g. tilts 0, 4, 8 give pet1 2, pet2 6 and pet 4.
     */
    fun subdivideQuadratic(pcontrol: List<PointNode>, pCalPoint: MutableList<PointNode>) {

        var pv1 = divide(add(pcontrol[0].getPoint(), pcontrol[1].getPoint()), 2)
        val pet1 = (pcontrol[0].getTilt() + pcontrol[1].getTilt()) / 2
        var pv2 = divide(add(pcontrol[1].getPoint(), pcontrol[2].getPoint()), 2)
        val pet2 = (pcontrol[1].getTilt() + pcontrol[2].getTilt()) / 2

        val ppos = divide(add(pv1, pv2), 2)
        val pet = (pet1 + pet2) / 2

        var vector =
                subtract(ppos, pcontrol[0].getPoint())
        var distance = Math.sqrt(Math.pow(vector.x.toDouble(), 2.0) + Math.pow(vector.y.toDouble(), 2.0))

        if (distance > stepInterval) {
            var cpoint = mutableListOf<PointNode>()
            cpoint.add(pcontrol[0])
            cpoint.add(PointNode(pv1, pet1))
            cpoint.add(PointNode(ppos, pet))

            subdivideQuadratic(cpoint, pCalPoint)

        }
        // Appending between the left and right recursive calls keeps pCalPoint ordered from
        // pcontrol[0] towards pcontrol[2].
        pCalPoint.add(PointNode(ppos, pet))

        vector =
                subtract(pcontrol[2].getPoint(), ppos)
        distance = Math.sqrt(Math.pow(vector.x.toDouble(), 2.0) + Math.pow(vector.y.toDouble(), 2.0))

        if (distance > stepInterval) {
            var cpoint = mutableListOf<PointNode>()
            cpoint.add(PointNode(ppos, pet))
            cpoint.add(PointNode(pv2, pet2))
            cpoint.add(pcontrol[2])
            subdivideQuadratic(cpoint, pCalPoint)
        }

    }

    /**
     * Cubic counterpart of subdivideQuadratic: three rounds of averaging give ppos, the curve's
     * middle, plus the control points of both halves, [p0, pv1, ptemp, ppos] and [ppos, pv, pv3,
     * p3], each recursed into while its ends are more than stepInterval apart.
     */
    fun subdivideCubic(pcontrol: List<PointNode>, pCalPoint: MutableList<PointNode>) {

        var pv1 = divide(add(pcontrol[0].getPoint(), pcontrol[1].getPoint()), 2)
        val pet1 = (pcontrol[0].getTilt() + pcontrol[1].getTilt()) / 2

        var pv2 = divide(add(pcontrol[1].getPoint(), pcontrol[2].getPoint()), 2)
        val pet2 = (pcontrol[1].getTilt() + pcontrol[2].getTilt()) / 2

        var pv3 = divide(add(pcontrol[2].getPoint(), pcontrol[3].getPoint()), 2)
        val pet3 = (pcontrol[2].getTilt() + pcontrol[3].getTilt()) / 2

        var ptemp = divide(add(pv1, pv2), 2)
        val pet0 = (pet1 + pet2) / 2

        var pv = divide(add(pv2, pv3), 2)
        var pet4 = (pet2 + pet3) / 2

        var ppos = divide(add(ptemp, pv), 2)
        var pet = (pet0 + pet4) / 2

        // The size is tested on entry only, so a call that got past it still appends its ppos
        // after its left half returns; the list can end slightly above 1800, and the rest of the
        // segment is dropped rather than spaced more widely.
        var npointCount = pCalPoint.size

        // Stop subdividing once the output holds this many points
        if (npointCount >= 1800) {
            return
        }

        var vector =
                subtract(ppos, pcontrol[0].getPoint())
        var distance = Math.sqrt(power(vector.x, 2) + power(vector.y, 2))

        if (distance > stepInterval) {
            var cpoint = mutableListOf<PointNode>()
            cpoint.add(pcontrol[0])
            cpoint.add(PointNode(pv1, pet1))
            cpoint.add(PointNode(ptemp, pet0))
            cpoint.add(PointNode(ppos, pet))

            subdivideCubic(cpoint, pCalPoint)
        }

        pCalPoint.add(PointNode(ppos, pet))

        vector =
                subtract(pcontrol[3].getPoint(), ppos)
        distance = Math.sqrt(power(vector.x, 2) + power(vector.y, 2))

        if (distance > stepInterval) {
            var cpoint = mutableListOf<PointNode>()
            cpoint.add(PointNode(ppos, pet))
            cpoint.add(PointNode(pv, pet4))
            cpoint.add(PointNode(pv3, pet3))
            cpoint.add(pcontrol[3])

            subdivideCubic(cpoint, pCalPoint)
        }

    }


    /**
     * Sets each point's width from its tilt and brushType, and its order from sampleFlag. For
     * brushes 1 and 2, t = 1 - tilt / 20 and the factor 2t - t² falls from 1 at tilt 0 to 0 at
     * tilt 20; with baseWidth 12 and tilt 10, t is 0.5, the factor 0.75 and the stored width 9 + 6
     * = 15.
     */
    fun applyWidths(pCalPoint: MutableList<PointNode>) {
        for (i in 0 until pCalPoint.size) {
            val point = pCalPoint[i]
            var width = 0f
            if (1 == brushType || 2 == brushType) {
                var t = 1 - point.getTilt() / (speedLimit * limitScale())
                width = (2 * t - t * t) * baseWidth
                // Brush 1 lets the width climb toward the speed-based target by 0.5 per point;
                // currentWidth is never lowered here, so a lower target is used directly.
                if (1 == brushType) {
                    if (currentWidth < width) {
                        currentWidth += 0.5f
                        width = currentWidth
                    }
                }

            } else if (0 == brushType || 3 == brushType || 4 == brushType) {
                width = baseWidth
            }
            // Brush 4 scales the finished width: a constant 12 + 6 = 18 becomes 13.5.
            if (4 == brushType) {
                widthScale = 0.75f
                point.setWidth((width + baseWidth / 2) * 0.75f)
            } else
                point.setWidth(width + baseWidth / 2)

            if (pCalPoint.size > 0) {
                // A lone point has no neighbour, so the single-point helper is used.
                if (pCalPoint.size == 1)
                    point.setOrder(
                            findTangentOffset(
                                    point.getPoint(), point.getWidth() / 2, sampleFlag
                            )
                    )
                else if (pCalPoint.size > 1) {
                    var startPoint: StrokePoint
                    var endPoint: StrokePoint
                    // The last point has no successor, so it pairs with its predecessor, and the
                    // direction runs backward compared with the other points.
                    if (i == pCalPoint.size - 1) {
                        endPoint = pCalPoint[i - 1].getPoint()
                        startPoint = pCalPoint[i].getPoint()
                    } else {
                        startPoint = pCalPoint[i].getPoint()
                        endPoint = pCalPoint[i + 1].getPoint()
                    }

                    point.setOrder(
                            tangentOffset(
                                    startPoint, endPoint, point.getWidth() / 2, sampleFlag
                            )
                    )
                }
            }


            setNodeAt(pCalPoint, i, point)
        }
    }

    /**
     * Fills pos1 with ptemp and pos2 with ppos1, the middle of the four-point window's cubic.
     * onMove joins them to the last emitted curve point to form a quadratic, so each new window
     * extends the stroke only up to the middle of its cubic.
     */
    fun splitQuadratic(pos1: PointNode, pos2: PointNode, pControl: List<PointNode>) {
        var pv1 = divide(add(pControl[0].getPoint(), pControl[1].getPoint()), 2)
        var pet1 = (pControl[0].getTilt() + pControl[1].getTilt()) / 2
        var pv2 = divide(add(pControl[1].getPoint(), pControl[2].getPoint()), 2)
        var pet2 = (pControl[1].getTilt() + pControl[2].getTilt()) / 2
        var pv3 = divide(add(pControl[2].getPoint(), pControl[3].getPoint()), 2)
        var pet3 = (pControl[2].getTilt() + pControl[3].getTilt()) / 2

        var ptemp = divide(add(pv1, pv2), 2)
        var ptemp1 = (pet1 + pet2) / 2

        var pv = divide(add(pv2, pv3), 2)
        var ptemp2 = (pet2 + pet3) / 2

        var ppos1 = divide(add(ptemp, pv), 2)
        var ptemp3 = (ptemp1 + ptemp2) / 2
        pos1.setPointAndTilt(ptemp, ptemp1)
        pos2.setPointAndTilt(ppos1, ptemp3)
    }

    /**
     * Fills pos1, pos2 and pos3 with pv1, ptemp and ppos1, which together with pControl[0] are the
     * control points of the cubic's first half, ending at its middle; the second half is left for
     * later windows.
     */
    fun splitCubic(
            pos1: PointNode, pos2: PointNode, pos3: PointNode,
            pControl: List<PointNode>
    ) {

        var pv1 = divide(add(pControl[0].getPoint(), pControl[1].getPoint()), 2)
        var pet1 = (pControl[0].getTilt() + pControl[1].getTilt()) / 2

        var pv2 = divide(add(pControl[1].getPoint(), pControl[2].getPoint()), 2)
        var pet2 = (pControl[1].getTilt() + pControl[2].getTilt()) / 2
        var pv3 = divide(add(pControl[2].getPoint(), pControl[3].getPoint()), 2)
        var pet3 = (pControl[2].getTilt() + pControl[3].getTilt()) / 2
        var ptemp = divide(add(pv1, pv2), 2)
        var ptemp0 = (pet1 + pet2) / 2
        var ppos1 = divide(add(ptemp, divide(add(pv2, pv3), 2)), 2)
        var ptemp1 = ((pet2 + pet3) / 2 + ptemp0) / 2

        pos1.setPointAndTilt(pv1, pet1)
        pos2.setPointAndTilt(ptemp, ptemp0)
        pos3.setPointAndTilt(ppos1, ptemp1)

    }

    /**
     * Draws a stroke that ended before four points were collected, replacing curvePoints with a
     * diagonal run of points through pos. The run starts baseWidth / 2 before pos along the 45
     * degree direction, so with baseWidth 12 and padding 4, d runs 1..19 and the point at d 6
     * falls on pos.
     */
    fun buildStartCap(pos: PointNode) {
        curvePoints.clear()
        // Starts from baseWidth, not the baseWidth / 4 set by onTouchDown, and the cap points keep
        // these widths because applyWidths is not called here.
        currentWidth = baseWidth
        pos.setWidth(currentWidth)
        pos.setOrder(findTangentOffset(pos.getPoint(), pos.getWidth() / 2, sampleFlag))
        curvePoints.add(pos)
        var radius = baseWidth / 2 * Math.cos(pi() * 45 / 180)
        var radiusByY = baseWidth / 2 * Math.sin(pi() * 45 / 180)

        var centerX = pos.getPoint().x.toDouble() - radius
        var centerY = pos.getPoint().y.toDouble() - radiusByY
        // Lay out points along the 45 degree diagonal, growing then shrinking the width
        var d = stepInterval
        while (d < baseWidth + padding * 2) {
            var point = PointNode()
            // With baseWidth 12 and padding 4 the widths run 13..20 over the first eight steps,
            // then alternate 19, 20, 19 and so on, since each step below the limit adds one again.
            if (currentWidth < baseWidth + padding * 2) {
                point.setWidth(++currentWidth)
            } else {
                point.setWidth(--currentWidth)
            }
            point.getPoint().x = (centerX + Math.cos(pi() * 45 / 180) * d.toDouble()).toFloat()
            point.getPoint().y = (d.toDouble() * Math.sin(pi() * 45 / 180) + centerY).toFloat()
            point.setOrder(findTangentOffset(point.getPoint(), point.getWidth() / 2, sampleFlag))
            curvePoints.add(point)
            d += stepInterval
        }

        listener?.onPointsUpdated(curvePoints)
    }

    /**
     * Adds the new position to the window with its move distance, clamped to 20, as tilt, so
     * faster moves get larger tilts. The first full window draws its cubic's first half; after
     * that each move draws a quadratic from the last emitted point to the new window's cubic
     * middle, so successive segments join.
     */
    fun onMove(event: PenPoint) {

        if (isDrawing) {
            val point = StrokePoint(event.x, event.y)
            val dx = point.x - lastPoint!!.x
            val dy = point.y - lastPoint!!.y
            var distance = Math.sqrt((dx * dx + dy * dy).toDouble())

            val cpoint = PointNode()
            cpoint.setPoint(point)
            if (distance > speedLimit * limitScale()) {
                distance = (speedLimit * limitScale()).toDouble()
            }

            cpoint.setTilt(distance.toFloat())
            if(cpoint.getTilt() > 1)
                hasThickPoint = true
            controlPoints.add(cpoint)
            // Keep only the four most recent control points
            if (controlPoints.size > 4) {
                controlPoints.removeFirst()
            }
            // With the touch-down point in the window, this first holds after the third move; from
            // then on every move completes a segment.
            if (controlPoints.size == 4) {
                if (isFirstSegment) {
                    isFirstSegment = false
                    val tempL = PointNode()
                    val tempR1 = PointNode()
                    val tempR2 = PointNode()

                    var controls = mutableListOf<PointNode>()
                    controls.add(controlPoints[0])
                    controls.add(controlPoints[1])
                    controls.add(controlPoints[2])
                    controls.add(controlPoints[3])
                    splitCubic(tempL, tempR1, tempR2, controls)
                    controls.clear()
                    controls.add(controlPoints[0])
                    controls.add(tempL)
                    controls.add(tempR1)
                    controls.add(tempR2)

                    curvePoints.clear()

                    subdivideCubic(controls, curvePoints)

                } else {
                    val tempL = PointNode()
                    val tempR = PointNode()

                    var controls = mutableListOf<PointNode>()
                    controls.add(controlPoints[0])
                    controls.add(controlPoints[1])
                    controls.add(controlPoints[2])
                    controls.add(controlPoints[3])
                    splitQuadratic(tempL, tempR, controls)
                    controls.clear()
                    // Read before curvePoints is cleared below: the previous segment's last point
                    // starts this one, and after the clear last() would throw on the empty list.
                    controls.add(curvePoints.last())
                    controls.add(tempL)
                    controls.add(tempR)

                    curvePoints.clear()
                    subdivideQuadratic(controls, curvePoints)
                }
                applyWidths(curvePoints)
                listener?.onPointsFinished(curvePoints)
            }
            lastPoint = point
        }
    }

    fun onTouchDown(event: PenPoint) {
        isDrawing = true
        isFirstSegment = true
        controlPoints.clear()
        curvePoints.clear()
        // Brush 1's ramp starts here: baseWidth 12 gives 3, then +0.5 per point.
        currentWidth = baseWidth / 4
        lastPoint = StrokePoint(
                event.x, event.y
        )
        val point = PointNode(lastPoint!!, 0f)
        point.setWidth(baseWidth * 2)
        controlPoints.add(point)
        hasThickPoint = false
        widthScale = 1.0f
    }

    /**
     * Ends the stroke and resets the flags, so onMove does nothing until the next touch down. If
     * no segment was drawn yet, brushes 0, 1, 3 and 4 draw buildStartCap at the touch-down point,
     * brush 2 draws a curve through the collected points plus the lift point, and other brush
     * types draw nothing. Otherwise the last window is redrawn as one cubic ending at the lift
     * point.
     */
    fun onTouchUp(event: PenPoint) {
        var distance: Float
        if (isDrawing) {
            if (isFirstSegment) {
                when (brushType) {
                    0, 1, 3, 4 ->
                        buildStartCap(controlPoints[0])

                    2 -> {
                        val lastPoint = controlPoints.last().getPoint()
                        this.lastPoint = lastPoint
                        val dx = event.x - lastPoint.x
                        val dy = event.y - this.lastPoint!!.y
                        distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                        val c = PointNode()
                        c.setPoint(StrokePoint(event.x, event.y))
                        if (distance > speedLimit * limitScale()) {
                            distance = limitScale() * speedLimit
                        }
                        c.setTilt(distance)
                        controlPoints.add(c)

                        // The number of points picks the curve: four feed subdivideCubic, three
                        // subdivideQuadratic.
                        if (controlPoints.size == 4) {
                            curvePoints.clear()

                            subdivideCubic(
                                    controlPoints, curvePoints
                            )
                            applyWidths(curvePoints)

                            listener?.onPointsUpdated(curvePoints)

                        } else if (controlPoints.size == 3) {
                            curvePoints.clear()
                            subdivideQuadratic(controlPoints, curvePoints)
                            applyWidths(curvePoints)
                            listener?.onPointsUpdated(curvePoints)
                        } else if (controlPoints.size == 2) {
                            // Two points get a middle control point inserted between them with the
                            // averaged tilt, e.g. tilts 0 and 8 give 4, so subdivideQuadratic can
                            // run on three points.
                            var p0 = controlPoints.first()
                            var p1 = controlPoints.last()
                            val point = PointNode(
                                    divide(add(p0.getPoint(), p1.getPoint()), 2), (p0.getTilt() + p1.getTilt()) / 2
                            )
                            controlPoints.add(1, point)
                            curvePoints.clear()
                            subdivideQuadratic(controlPoints, curvePoints)
                            applyWidths(curvePoints)

                            listener?.onPointsUpdated(curvePoints)

                        } else if (controlPoints.size == 1) {
                            listener?.onPointsUpdated(controlPoints)
                        }
                    }

                }

            } else {
                // Replaces the window's first point with the last emitted point and its last point
                // with the lift point, so the final cubic starts where the drawn stroke stopped;
                // controls 1 and 2 stay from the last move.
                if (controlPoints.size == 4) {
                    if (curvePoints.size > 0) {
                        setNodeAt(
                                controlPoints,
                                0,
                                curvePoints.last()
                        )
                    }

                    val lastPoint = controlPoints.last().getPoint()
                    this.lastPoint = lastPoint
                    val dx = event.x - lastPoint.x
                    val dy = event.y - this.lastPoint!!.y

                    distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                    val cpoint = PointNode()
                    cpoint.setPoint(StrokePoint(event.x, event.y))
                    if (distance > speedLimit * limitScale()) {
                        distance = limitScale() * speedLimit
                    }
                    cpoint.setTilt(distance)
                    setNodeAt(
                            controlPoints,
                            3,
                            cpoint
                    )

                    curvePoints.clear()

                    subdivideCubic(
                            controlPoints, curvePoints
                    )

                }
                applyWidths(curvePoints)

                listener?.onPointsUpdated(curvePoints)
            }
        }
        this.isDrawing = false
        this.isFirstSegment = true
        hasThickPoint = false
    }

    /**
     * Returns sampleFlag unchanged, whatever pos and lineWidth are.
     */
    fun findTangentOffset(pos: StrokePoint, lineWidth: Float, sampleFlag: Int): Int {
        val firstPoint = pos.x
        val x1 = firstPoint + lineWidth * Math.cos(pi() * 45 / 180)
        val lastPoint = pos.y
        val y1 = lastPoint - lineWidth * Math.sin(45 * pi() / 180)
        return sampleFlag
    }

    /**
     * Also returns sampleFlag as given, whatever the two points and the width are.
     */
    fun tangentOffset(
            pos1: StrokePoint, pos2: StrokePoint, lineWidth: Float,
            sampleFlag: Int
    ): Int {
        return sampleFlag
    }

    /**
     * Raises f to the power i as a double, used for the squared distances in subdivideCubic.
     */
    fun power(f: Float, i: Int): Double {
        return Math.pow(f.toDouble(), i.toDouble())
    }

    fun setListener(listener: PenListener?) {
        this.listener = listener
    }

    /**
     * Only points whose order is set after this call get the new value.
     */
    fun setSampleFlag(sampleFlag: Int) {
        this.sampleFlag = sampleFlag
    }

    /**
     * Read on each applyWidths and buildStartCap call, so a change mid-stroke affects only later
     * segments; onTouchDown also derives the starting currentWidth from it.
     */
    fun setBaseWidth(baseWidth: Float) {
        this.baseWidth = baseWidth
    }

    /**
     * Read on each call, so a change mid-stroke switches the width rule for later segments and the
     * path onTouchUp takes.
     */
    fun setBrushType(brushType: Int) {
        this.brushType = brushType
    }

    /** Curve points are spaced at most one unit apart. */
    private fun defaultStep() = 1.0f

    /** speedLimit times this is the move distance at which brushes 1 and 2 are thinnest. */
    private fun limitScale() = 100f
}
