/*
 * Holds one pen stroke in three forms: raw input points, a denser live point list smoothed with
 * quadratic curves, and outline segments built from runs of live points. addPoint feeds both point
 * lists. closeSegment and drawLivingPath cut the live points gathered since lastSegment into a new
 * OriginPathData segment, and the draw methods render segments with the registry's paint and
 * matrix. simplify builds a separate stroke with points shifted into a rectangle's local space,
 * near-straight points removed and the rest grouped into simplifiedPaths. The simplifying flag
 * stops segment building once simplification has begun.
 */
package com.cydalor

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.AccelerateInterpolator
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 可绘制笔迹
 */
class HGraphicsStroke {
    /**
     * Set from the rectangle passed to simplify, or 0 when it is null.
     */
    var height = 0f
    var width = 0f

    /**
     * GraphicStrokeBoard only ever stores 0 or 1 here.
     */
    var mode = 0
    /**
     * Raw accepted input points, used as control points for the quadratic smoothing in addPoint.
     */
    private var points: MutableList<StrokePoint> = ArrayList<StrokePoint>()
    /**
     * Smoothed sample points that segments and simplify are built from.
     */
    var livePoints: MutableList<StrokePoint> = ArrayList<StrokePoint>()
    val segments: MutableList<OriginPathData> = ArrayList<OriginPathData>()

    var color = 0

    var startX = 0

    var startY = 0

    var index = 0

    var id: Long = 0

    var bounds: Rect = Rect()

    /**
     * 笔迹所在位置
     */
    var x = 0f
    var y = 0f

    var pointCount = 0

    /**
     * Index in livePoints where the next segment starts. It is set to the last index, so
     * consecutive segments share an end point.
     */
    private var lastSegment = 0
    /**
     * 是否已经简化过
     */
    var isSimplified = false

    /**
     * Line lists from every buildStroke call in simplify, copied into the simplified stroke.
     */
    private val groups: MutableList<List<LineSegment>> = ArrayList()
    val simplifying= AtomicBoolean(false)

    /**
     * Insertion-ordered map of page number to the stroke's rectangle on that page, filled by
     * GraphicStrokeBoard.draw.
     */
    private val rectMap: MutableMap<Int, RectF> = LinkedHashMap()

    val rects get() = rectMap

    /**
     * The original's x, y, width and height are first set from rect (0 when rect is null), then
     * copied to the result. Live points are offset by the rect origin as they are added to the new
     * stroke.
     */
    fun simplify(rect : RectF?): HGraphicsStroke {
        CacheConfigRegistry.logIfEnabled(1, "simplify  ${(id shr 32)}")
        val graphicsStroke = HGraphicsStroke()
        graphicsStroke.id = id
        graphicsStroke.livePoints = ArrayList<StrokePoint>()
        this.x = rect?.left?:0f
        this.y = rect?.top?:0f
        this.width = rect?.width()?:0f
        this.height = rect?.height()?:0f
        livePoints.forEach {
            rect?.let { r -> it.offset(-r.left, -r.top) }
            graphicsStroke.livePoints.add(it)
        }

        val oldPoints = graphicsStroke.livePoints
        CacheConfigRegistry.logIfEnabled(1, "simplify before oldPoints size ${oldPoints.size}")

        if (livePoints.size >= 3) {
            var middle=0
            var anchor=0
            // From each anchor a, following points b are removed while angleAt stays within 2 of
            // 180 and the larger-to-smaller pressure ratio of a and b is under 2. For example,
            // angleAt 179 with pressures 0.5 and 0.6 (ratio 1.2) removes b. The first point that
            // fails either test becomes the next anchor.
            while (anchor< oldPoints.size - 2) {
                val a = oldPoints[anchor]
                middle=anchor + 1
                while (middle < oldPoints.size - 1) {
                    val b = oldPoints[middle]
                    val c = oldPoints[middle + 1]
                    if (a == null || b == null || c == null) {
                        CacheConfigRegistry.logIfEnabled(1, "simplify a $a b $b c $c i $anchor j $middle")
                    }
                    val angle = Math.abs(180 - a.angleAt(b, c));
                    val pressure = Math.max(a.pressure, b.pressure) / Math.min(a.pressure, b.pressure);
                    if (angle < 2 && pressure < 2) {
                        oldPoints.removeAt(middle);
                    } else {
                        break;
                    }
                }
                // Stops once middle is the final index, since no triple remains.
                if (middle+1 == oldPoints.size) {
                    break;
                }
                anchor=middle
            }
            CacheConfigRegistry.logIfEnabled(1, "simplify after  oldPoints size ${oldPoints.size}")

            val simplifyPaths = ArrayList<Path>()
            val sps = ArrayList<StrokePoint>()
            val count = Math.min(oldPoints.size, oldPoints.size)
            var i = 0
            // Splits the reduced points into runs. A run closes at a point whose angleAt with its
            // neighbours is under 150, or once it holds 20 points. Each run adds its group path
            // and sub-paths to simplifyPaths.
            while (i < count) {

                sps.add(oldPoints[i])
                var onePath = sps.size > 1 && i < oldPoints.size - 1 && Math.abs(
                    oldPoints[i - 1].angleAt(
                        oldPoints[i],
                        oldPoints[i + 1]
                    )
                ) < 150
                if(sps.size%20==0){
                    onePath = true
                }
                if (onePath) {
                    val buildStroke = sps.buildStroke(true, true)
                    simplifyPaths.add(buildStroke.group)
                    simplifyPaths.addAll(buildStroke.group.subPaths)
                    groups.add(buildStroke.lines)
                    sps.clear()
                    // the split point starts the next segment as well
                    i--
                }
                i++
            }
            graphicsStroke.isSimplified = true
            // Points left after the last split form the final run.
            if (sps.size > 0) {
                val buildStroke = sps.buildStroke(true, true)
                simplifyPaths.add(buildStroke.group)
                simplifyPaths.addAll(buildStroke.group.subPaths)
                groups.add(buildStroke.lines)
                sps.clear()
            }
            graphicsStroke.simplifiedPaths.addAll(simplifyPaths)
        } else {
            // With fewer than three live points, the result is one outline from the first to the
            // last point. An empty list throws here, and GraphicStrokeBoard.simplify catches it
            // and keeps the original.
            CacheConfigRegistry.logIfEnabled(1, "simplify  ${(id shr 32)}  return size ${livePoints.size} < 3 ")
            val segment = livePoints[0].outlineLine(livePoints.last())
            groups.add(segment.lines)
            graphicsStroke.simplifiedPaths.add(segment.group)
            graphicsStroke.isSimplified = true
        }

        // Existing segments are rewrapped in PathGroups offset by the rect origin, so they match
        // the shifted point coordinates.
        val segs = mutableListOf<OriginPathData>()
        for (seg in this.segments){
            val path = PathGroup(seg.group)
           rect?.let { path.offset(-it.left,-it.top) }
            segs.add(OriginPathData(path,seg.lines))
        }
        CacheConfigRegistry.logIfEnabled(1, "simplify curveToPolygon  finish")
        graphicsStroke.startX = startX
        graphicsStroke.startY = startY
        graphicsStroke.width = width
        graphicsStroke.height = height
        graphicsStroke.x = x
        graphicsStroke.y = y
        graphicsStroke.color = color
        graphicsStroke.pointCount = pointCount
        graphicsStroke.isSimplified = true
        graphicsStroke.closed = closed
        graphicsStroke.picture =picture
        // groups was also appended on this original during the runs above.
        graphicsStroke.groups.addAll(groups)
        graphicsStroke.segments.addAll(segs)
        graphicsStroke.rectMap.putAll(rectMap)
        graphicsStroke.mode = mode
        return graphicsStroke
    }

    /**
     * Previous move position, which onPenMove uses to measure distance.
     */
    var lastPoint: StrokePoint = StrokePoint()

    /**
     * Holds accumulated travel distance in whole units, not a time.
     */
    var time = 0L
    val path = Path()
    /**
     * Filled only on the copy that simplify returns.
     */
    val simplifiedPaths = mutableListOf<Path>()
    private var closed = false

    private var picture = Picture()
    /**
     * Increments pointCount on every call. Returns only the points produced by this call. The
     * first point, and any point added with simplify false, is appended raw. For the second
     * smoothed point, livePoints gets the midpoint with averaged pressure, or the point itself
     * when finishing. Later points sample a quadratic from the midpoint of the last two raw
     * points, through the last raw point, to the midpoint toward newPoint (or to newPoint itself
     * when finishing).
     */
    fun addPoint(newPoint: StrokePoint, simplify: Boolean, finish: Boolean = false): List<StrokePoint> {
        pointCount++
        val size = points.size
        if (size == 0) {
            livePoints.add(newPoint)
            points.add(newPoint)
            return ArrayList<StrokePoint>() + newPoint
        }
        if (!simplify) {
            val point = points[points.size - 1]
            livePoints.add(newPoint)
            points.add(newPoint)
            return ArrayList<StrokePoint>() + point + newPoint
        }
        if (size == 1) {
            val pressure = points[0].pressure
            val mid0 = newPoint.add(points[0]).divide(2)
            mid0.pressure = (pressure + newPoint.pressure) / 2
            points.add(newPoint)
            if (finish) {
                livePoints.add(newPoint)
            } else {
                livePoints.add(mid0)
            }
            return ArrayList<StrokePoint>() + points[size - 1] + (if (finish) newPoint else mid0)
        }
        val i = size - 1
        val point0 = points[i - 1]
        val point1 = points[i]
        val mid0 = point1.add(point0).divide(2)
        val mid1 = if (finish) newPoint else newPoint.add(point1).divide(2)
        val quad = sampleQuad(mid0, point1, mid1, 10,finish)
        val strokePoints = ArrayList<StrokePoint>()
        // Pressure starts from the last live point, so it runs on from the previous curve. It then
        // rises linearly to newPoint.pressure: five samples from 0.2 to 0.6 give 0.2, 0.3, 0.4,
        // 0.5 and 0.6.
        val fromPressure = livePoints.last().pressure
        val minPressure: Float = Math.min(fromPressure, newPoint.pressure)
        val maxPressure: Float = Math.max(fromPressure, newPoint.pressure)
        val pressureDiff: Float = fromPressure
        for (k in quad.indices) {
            val param: Float = (newPoint.pressure - pressureDiff)
            val pressure: Float = pressureDiff + k * 1.0f / (quad.size - 1) * param
            strokePoints.add(StrokePoint(quad[k].x, quad[k].y, pressure))
        }
        // drop the shared start point so it is not stored twice
        if(strokePoints.first().x == livePoints.last().x &&strokePoints.first().y == livePoints.last().y ){
              livePoints.removeAt(livePoints.lastIndex)
        }
        livePoints.addAll(strokePoints)
        points.add(newPoint)
        return strokePoints
    }

    /**
     * 闭合线段
     */
    fun closeSegment() {
        // With 10 live points and lastSegment 4, the segment uses points 4 to 9 and lastSegment
        // becomes 9. Nothing is built once simplifying is set, and the segment is dropped if
        // simplifying starts during the build or its outline is empty.
        if(!simplifying.get()) {
            val lives = livePoints.subList(lastSegment, livePoints.size)
            lastSegment = if(livePoints.size>=1) livePoints.size - 1 else 0
            val segments = lives.buildStroke(true, true)
            if(!simplifying.get() && !segments.group.isEmpty()) {
                this.segments += segments
            }
        }
    }


    /**
     * 返回有效线段的 index
     */
    fun drawLivingIncrementPath(canvas: Canvas,mLinePaint: Paint,index:Int): Int {
        // Pending live points are closed first. Drawing runs from index through the last segment,
        // and index is returned unchanged when it already equals the last index. For example, 5
        // segments and index 2 draws 2, 3 and 4 and returns 4. A negative index starts at 0, and
        // with no segments an index of -1 returns -1.
        closeSegment()
        if(segments.size-1 == index){
            return index
        }
        val matrix = CacheConfigRegistry.getStrokeMatrix(this)
        val mypath = Path()
        CacheConfigRegistry.logLazy(3) {
            "drawLivingIncrementPath id ${id shr 32} path ${segments.size} start point : ${(segments.firstOrNull()?.group ?: Path()).samplePath(2).first()} index $index"
        }
        var fromIndex = Math.max(index, 0)
        while (fromIndex < segments.size) {
            val segment = segments[fromIndex]
            val group = segment.group
            CacheConfigRegistry.applyPaint(mLinePaint, this)
            mypath.reset()
            mypath.addPath(group)
            // Sub-paths are merged into one path, so each segment takes a single drawPath call.
            group.subPaths.forEach {
                mypath.addPath(it)
            }
            if (matrix != null) {
                mypath.transform(matrix)
            }
            canvas.drawPath(mypath, mLinePaint)
            fromIndex++
        }
        return segments.size - 1
    }
    /**
     * Builds a pending segment the same way closeSegment does, then redraws every segment, not
     * just the new ones.
     */
    fun drawLivingPath(canvas: Canvas,mLinePaint: Paint) {
        if(!simplifying.get()) {
            val lives = livePoints.subList(lastSegment, livePoints.size)
            lastSegment = if(livePoints.size>=1) livePoints.size - 1 else 0
            val segments = lives.buildStroke(true, true)
            if(!simplifying.get() && !segments.group.isEmpty()) {
                this.segments += segments
            }
        }
        val matrix = CacheConfigRegistry.getStrokeMatrix(this)
        val mypath = Path()
        CacheConfigRegistry.logLazy(3) {
            "drawLivingPath id ${id shr 32} path ${segments.size} start point : ${(segments.firstOrNull()?.group ?: Path()).samplePath(2).first()}"
        }
        segments.forEach {
            val group = it.group
            CacheConfigRegistry.applyPaint(mLinePaint, this)
            mypath.reset()
            mypath.addPath(group)
            group.subPaths.forEach {p->
                mypath.addPath(p)
            }

            if (matrix != null) {
                mypath.transform(matrix)
            }
            canvas.drawPath(mypath, mLinePaint)
        }
    }

    private var finished = false
    fun finish() {
        finished = true
    }

    companion object {
        private val DEFAULT_INTERPOLATOR = AccelerateInterpolator(2.0f)
    }
}
