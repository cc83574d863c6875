/*
 * Keeps strokes in a map keyed by a long id and routes pen input, simplification and drawing to
 * each HGraphicsStroke. Pen input comes as onPenDown, then onPenMove calls, then onPenUp. Move
 * events are thinned by the distance travelled before any point reaches the stroke. draw renders
 * one stroke to a caller's canvas, shifted by page when a PageCache is given. drawToCache paints
 * only newer segments into a LayeredPageCache bitmap and keeps its progress in the cache's
 * selectedIndex. simplify swaps a stroke for a simplified copy under the same id.
 */
package com.cydalor

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import com.velnovio.proxy.AppConfig
import com.cydalor.cache.LayeredPageCache
import com.cydalor.cache.PageCache

class GraphicStrokeBoard {

    /**
     * Values are nullable: moveStroke stores null under newId when id had no entry.
     */
    val strokes: MutableMap<Long, HGraphicsStroke?> = HashMap()

    var boardWidth = 0

    var boardHeight = 0

    /**
     * Re-keys a stroke and overwrites any entry already stored under newId.
     */
    fun moveStroke(id: Long, newId: Long) {
        val stroke = strokes.remove(id)
        strokes[newId] = stroke
    }

    /**
     * Creates a stroke only when the id has no stroke or a null entry. Any mode other than 1 is
     * stored as 0.
     */
    fun beginStroke(id: Long, mode: Int) {
        if (strokes[id] == null) {
            val stroke = HGraphicsStroke()
            stroke.id = id
            stroke.mode = if (mode == 1) 1 else 0
            strokes[id] = stroke
        }
    }

    /**
     * Turns the live points gathered since the last segment into a new outline segment. An unknown
     * id is ignored.
     */
    fun finishStroke(id: Long) {
        strokes[id]?.closeSegment()
    }

    /**
     * With a pageCache, the stroke is shifted into page-local space: pageNumber 2 and pageHeight
     * 1000 turn a stroke y of 2300 into y1 300. Simplified strokes keep their paths relative to
     * their own x,y, so the canvas is translated there. Live strokes keep board coordinates, so
     * only the page offset is applied. An unknown id draws nothing.
     */
    fun draw(canvas: Canvas, id: Long, paint: Paint, pageCache: PageCache?) {
        val graphicsStroke = strokes[id]
        if (graphicsStroke != null) {
            paint.style = Paint.Style.FILL
            paint.color = graphicsStroke.color
            paint.strokeWidth = 1.0f
            // Paired with restore at the end so the translations do not leak into the caller's
            // canvas.
            canvas.save()
            val y1: Float
            var drawPaths: List<Path>?
            if (pageCache != null) {
                val pageNumber = pageCache.pageNumber
                val pageHeight = pageCache.pageHeight
                y1 = graphicsStroke.y - (pageNumber * pageHeight)
                // Records the stroke's rectangle on this page, replacing any earlier entry for the
                // same page number.
                graphicsStroke.rects.put(pageNumber, RectF(graphicsStroke.x, y1, graphicsStroke.x + graphicsStroke.width, y1 + graphicsStroke.height))
                if (graphicsStroke.isSimplified) {
                    canvas.translate(graphicsStroke.x, y1)
                } else {
                    canvas.translate(0f, -(pageNumber * pageHeight).toFloat())
                }
                CacheConfigRegistry.logIfEnabled(3, "GraphicStrokeBoard draw cache path  id ${id shr 32} x ${graphicsStroke.x}  y " + y1)
            } else {
                CacheConfigRegistry.logIfEnabled(3, "GraphicStrokeBoard draw live path  id ${id shr 32} x ${graphicsStroke.x}  y " + "${graphicsStroke.y}  simplify ${graphicsStroke.isSimplified}")
                if (graphicsStroke.isSimplified) {
                    canvas.translate(graphicsStroke.x, graphicsStroke.y)
                }
            }
            if (graphicsStroke.isSimplified) {
                CacheConfigRegistry.applyPaint(paint, graphicsStroke)
                val mypath = Path()
                drawPaths = CacheConfigRegistry.getStrokePaths(graphicsStroke)
                CacheConfigRegistry.logLazy(3) {
                    "draw simplify path id ${id shr 32} path size  ${drawPaths?.size} start point : ${(drawPaths?.firstOrNull() ?: Path()).samplePath(2).first()}"
                }
                if (drawPaths != null) {
                    for (path in drawPaths) {
                        val strokeMatrix = CacheConfigRegistry.getStrokeMatrix(graphicsStroke)
                        // Each stored path is copied into mypath before the matrix is applied, so
                        // the stored paths stay untransformed.
                        mypath.reset()
                        mypath.addPath(path)
                        if (strokeMatrix != null) {
                            mypath.transform(strokeMatrix)
                        }
                        canvas.drawPath(mypath, paint)
                    }
                }
            } else {
                graphicsStroke.drawLivingPath(canvas, paint)
            }
            canvas.restore()
        }
    }

    /**
     * Reused by every drawToCache call and rebound to the target bitmap each time.
     */
    private val canvas = Canvas()

    /**
     * Resumes from cache.selectedIndex and stores back the index that drawLivingIncrementPath
     * returns. For example, 5 segments with selectedIndex 2 draws segments 2, 3 and 4, then stores
     * 4. The translation uses only the page offset because live segments are in board coordinates.
     */
    fun drawToCache(id: Long, paint: Paint, cache: LayeredPageCache) {
        val graphicsStroke = strokes[id]
        if (graphicsStroke != null) {
            paint.style = Paint.Style.FILL
            paint.color = graphicsStroke.color
            paint.strokeWidth = 1.0f
            canvas.setBitmap(cache.sourceBitmap)
            canvas.save()
            val y1: Float
            val pageNumber = cache.pageNumber
            val pageHeight = cache.pageHeight
            y1 = -(pageNumber * pageHeight).toFloat()
            canvas.translate(0f,y1)
            val startIndex = cache.selectedIndex
            val lastIndex = graphicsStroke.drawLivingIncrementPath(canvas, paint, startIndex)
            cache.selectedIndex = lastIndex
            canvas.restore()
        }
    }

    /**
     * A repeated down on an existing id is logged, but the same stroke is reused and gets another
     * point. time is reset because it holds the distance travelled since the last accepted point.
     * The first point is stored raw, without smoothing.
     */
    fun onPenDown(id: Long, point: Point, pressure: Float) {
        var graphicsStroke = strokes[id]
        if (graphicsStroke == null) {
            graphicsStroke = HGraphicsStroke()
            graphicsStroke.id = id
            strokes[id] = graphicsStroke
        } else {
            AppConfig.logger.e("GraphicStrokeBoard", "error  onPenDown 重复 down")
        }
        graphicsStroke.lastPoint = StrokePoint(point.x, point.y)
        graphicsStroke.time = 0L
        graphicsStroke.startX = point.x
        graphicsStroke.startY = point.y
        graphicsStroke.addPoint(StrokePoint(point.x, point.y, pressure), false)
    }

    /**
     * Each move adds its distance from the previous move to time, truncated to whole units. A
     * point is added only once the total exceeds minLength, which is the config's
     * smooth(boardWidth) or 10 without a config. With minLength 10, moves of 4, 4 and 5 reach 13
     * on the third move, which adds a smoothed point and resets time to 0. lastPoint follows every
     * move, even when no point is added.
     */
    fun onPenMove(id: Long, point: Point, pressure: Float) {
        val graphicsStroke = strokes[id] ?: return
        val strokePoint = StrokePoint(point.x, point.y)
        val distance = LineSegment(graphicsStroke.lastPoint, strokePoint).length
        graphicsStroke.time = (graphicsStroke.time + distance).toLong()
        graphicsStroke.lastPoint = strokePoint
        val travelled = graphicsStroke.time.toFloat()
        val config = CacheConfigRegistry.getConfig(SmoothingConfig::class.java)
        val minLength = config?.smooth(boardWidth) ?: 10f
        if (travelled > minLength) {
            graphicsStroke.addPoint(StrokePoint(point.x, point.y, pressure), true)
            graphicsStroke.time = 0L
        }
    }

    /**
     * Adds the last point with finish set, so the curve ends exactly on it rather than on a
     * midpoint.
     */
    fun onPenUp(id: Long, point: Point, pressure: Float) {
        val graphicsStroke = strokes[id] ?: return
        graphicsStroke.addPoint(StrokePoint(point.x, point.y, pressure), true, true)
    }

    /**
     * Sets the origin that draw translates to for simplified strokes.
     */
    fun moveTo(id: Long, point: PointF) {
        val graphicsStroke = strokes[id] ?: return
        graphicsStroke.x = point.x
        graphicsStroke.y = point.y
    }

    /**
     * compareAndSet lets only one caller start simplifying a stroke. The flag stays set on the
     * original, which also stops its segment building, while the copy starts with a cleared flag.
     * If stroke.simplify throws, the trace is printed and the original stroke stays in the map.
     */
    fun simplify(id: Long, finishSegment: Boolean, segmentRect: RectF?) {
        val stroke = strokes[id] ?: return
        if(!stroke.simplifying.compareAndSet(false,true)){
            CacheConfigRegistry.logIfEnabled(1, "in simplify id  ${id shr 32}  isSimplifying  return ")
            return
        }
        var simplifiableGraphicsStroke: HGraphicsStroke? = null
        try {
            simplifiableGraphicsStroke = stroke.simplify(segmentRect)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (simplifiableGraphicsStroke == null) {
            return
        }
        val clip = Region(0, 0, boardWidth, boardWidth)
        val region = Region()
        region.setPath(simplifiableGraphicsStroke.path, clip)
        val rect = region.bounds
        simplifiableGraphicsStroke.bounds = rect
        strokes[id] = simplifiableGraphicsStroke
    }

    fun clear() {
        strokes.clear()
    }

    /**
     * Returns 0 for an unknown id.
     */
    fun getPointCount(id: Long): Int {
        val graphicsStroke = strokes[id]
        return graphicsStroke?.pointCount ?: 0
    }

    fun getStroke(id: Long): HGraphicsStroke? {
        return strokes[id]
    }

    /**
     * Only marks the stroke as finished.
     */
    fun endStroke(id: Long) {
        strokes[id]?.finish()
    }

    /**
     * The colour passes through CacheConfigRegistry.adjustInt before it is stored.
     */
    fun setStrokeColor(id: Long, color: Int) {
        val graphicsStroke = strokes[id]
        if (graphicsStroke != null) {
            graphicsStroke.color = CacheConfigRegistry.adjustInt(color)
        }
    }

    /**
     * Overwrites the count that addPoint increments.
     */
    fun setPointCount(id: Long, pointCount: Int) {
        val graphicsStroke = strokes[id]
        if (graphicsStroke != null) {
            graphicsStroke.pointCount = pointCount
        }
    }

    companion object
}
