/*
 * Base manager for pen-stroke caching on a PenWhiteBoardView: it owns the page-to-line index, the
 * ids of pending lines, page caches by page number and per-line caches. getDrawLines decides which
 * lines a page redraw needs, closing strokes that went quiet in realtime mode. It refreshes a
 * line's bounds through rebuildLineRect, which replays every point into extendRect and then feeds
 * the result to the page index. drawCache paints a labelled outline of each line onto a cache
 * canvas. Subclasses override the open hooks, several of which do nothing here.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.base.proxy.CourseRoleProxy
import com.base.utils.TimeLogger
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ModeToggle
import com.cydalor.PenRenderer
import com.cydalor.cache.PageCache
import com.jalnelia.aclass.CourseSession
import java.util.concurrent.ConcurrentHashMap

open class PenCacheManager(boardView: PenWhiteBoardView) {

    var boardView: PenWhiteBoardView = boardView
        private set
    val pageIndex = PageLineIndex(boardView)
    val pendingLineIds = HashSet<Long>()
    val pageCaches: MutableMap<Int, PageCache> = LinkedHashMap()
    val lineCaches = ConcurrentHashMap<Long, PenLineCache>()

    open fun drawCache(
        canvasForCache: Canvas,
        splitLines: List<List<WritingPenEvent>>?,
        startPage: Int
    ) {
        // Only runs when both AppConfig switches allow it; otherwise nothing is drawn.
        if (!AppConfig.isBiFengEnabled()) return
        if (!AppConfig.getService(ModeToggle::class.java).isHidden()) return
        // This save is matched by the restore at the end, so the translation does not leak to the
        // caller's canvas.
        canvasForCache.save()
        if (boardView.isSinglePage()) canvasForCache.translate(0f, 0f)
        else {
            canvasForCache.translate(0f, boardView.getBoardHeight().times(startPage).toFloat())
        }
        val paint = Paint()
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        canvasForCache.drawRect(0f, 0f, canvasForCache.width.toFloat(), canvasForCache.height.toFloat(), paint)

        // splitLines must not be null and each line must be non-empty, since first() is read;
        // lines with no rect in the board's map are skipped.
        splitLines!!.forEach { line ->
            val penRect = boardView.getLineRectMap()[line.first().uniqueId] ?: return@forEach
            val linePaint = Paint()
            linePaint.color = Color.BLACK
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeWidth = 2f

            // Offset of the line's page relative to startPage: pageIndex 2, virtual height 1000,
            // board height 1000 and startPage 1 give 1000.
            val offsetY = penRect.pageIndex * boardView.getVirtualHeight() - boardView.getBoardHeight() * startPage

            val bounds = penRect.bounds!!
            val scaledRect = Rect(
                boardView.getCacheWidth().stdToLocalX(bounds.left),
                boardView.getCacheHeight().stdToLocalY(bounds.top) + offsetY,
                boardView.getCacheWidth().stdToLocalX(bounds.right),
                boardView.getCacheHeight().stdToLocalY(bounds.bottom) + offsetY
            )

            linePaint.style = Paint.Style.FILL
            linePaint.textSize = 18f

            // Replay labels show the raw srcId; live sessions look up the member name, which
            // prints as null when unknown.
            if (CourseSession.isReplay()) {
                canvasForCache.drawText(
                    "user : ${line[0].srcId} unit: ${line[0].unitId} size :${line.size}",
                    scaledRect.left.toFloat(),
                    scaledRect.centerY().toFloat(),
                    linePaint
                )
            } else {
                val courseRoleProxy = AppConfig.getService(CourseRoleProxy::class.java)
                val role = courseRoleProxy?.members?.get(line[0].srcId)
                canvasForCache.drawText(
                    "user : ${role?.name} unit: ${line[0].unitId} size :${line.size}",
                    scaledRect.left.toFloat(),
                    scaledRect.centerY().toFloat(),
                    linePaint
                )
            }
            BitmapCache.instance.buildStrokePoints(line.toList(), boardView)

            linePaint.strokeWidth = 6f
            linePaint.color = Color.YELLOW
            line.forEach { event ->
                val eventOffsetY = event.page * boardView.getVirtualHeight() - boardView.getBoardHeight() * startPage

                boardView.getCacheWidth().stdToLocalX(event.x1)
                boardView.getCacheHeight().stdToLocalY(event.y1)

                canvasForCache.drawPoint(
                    boardView.getCacheWidth().stdToLocalX(event.x2).toFloat(),
                    (boardView.getCacheHeight().stdToLocalY(event.y2) + eventOffsetY).toFloat(),
                    linePaint
                )

                // The start point is scaled by cache size, the same as the end point.
                canvasForCache.drawPoint(
                    boardView.getCacheWidth().stdToLocalX(event.x1).toFloat(),
                    (boardView.getCacheHeight().stdToLocalY(event.y1) + eventOffsetY).toFloat(),
                    linePaint
                )
            }
        }
        canvasForCache.restore()
    }

    /**
     * Collects the ids a page needs: forced ids from redrawLine, pending lines on this page when
     * not drawing in realtime, then either the page cache's dirty ids or, when isInvalid is false,
     * every line indexed on the page. A HashSet gathers them, so duplicates collapse and output
     * order is not fixed.
     */
    open fun getDrawLines(
        pageNum: Int,
        isInvalid: Boolean,
        bmp: PageCache?,
        redrawLine: List<Long>
    ): List<List<WritingPenEvent>>? {
        TimeLogger.instance.addCheckpoint("onDraw", "getDrawLines begin")
        val drawIds = HashSet<Long>()
        drawIds.addAll(redrawLine)
        if (!PenWhiteBoardView.realtimeDrawing) {
            for (writingPenEvent in pendingLineIds) {
                if (pageIndex.getPagesOfLine(writingPenEvent).contains(pageNum)) {
                    drawIds.add(writingPenEvent)
                }
            }
        }
        if (isInvalid) {
            // A full redraw erases the page bitmap to transparent and marks every indexed line
            // dirty, so all of them are returned.
            val dirty = if (bmp != null && bmp.needsRedraw) {
                bmp.bitmap!!.eraseColor(Color.TRANSPARENT)
                val linesOnPage = pageIndex.getLinesOnPage(pageNum)
                bmp.markAllDirty(linesOnPage)
                AppConfig.logger.e(
                    "WhiteBoardView",
                    "getDrawLines eraseColor page :$pageNum"
                )
                linesOnPage
            } else {
                bmp?.getDirtyEvents()
            }
            dirty?.let {
                drawIds.addAll(it)
            }
        } else {
            drawIds.addAll(pageIndex.getLinesOnPage(pageNum))
        }
        val drawLine = mutableListOf<List<WritingPenEvent>>()
        for (unitId in drawIds) {
            val line = boardView.getLineIdMap()[unitId] as? MutableList<WritingPenEvent>
            if (line == null) {
                // Ids whose line is gone from the board are dropped from the cache's dirty set so
                // they are not asked for again.
                bmp?.removeDirty(unitId)
                continue
            }
            var upnew = false
            // In realtime mode a quiet line not yet closed is padded in place: a copy of the first
            // point with pointType 1 goes to the front and a copy of the last with pointType 3
            // goes to the end, which the logs call down and up. A line of 5 points typed 2 becomes
            // 7 points.
            if (line[0].pointType > 0 && pageIndex.isExpired(unitId) && PenWhiteBoardView.realtimeDrawing) {
                val last = line.last()
                val fir = line.first()
                if (fir.pointType != 1) {
                    AppConfig.logger.e("WhiteBoardView", "getDrawLines  out time  add down line  id $unitId ")
                    val e = WritingPenEvent.POOL.acquire()
                    e.copyFrom(fir)
                    e.pointType = 1
                    line.add(0, e)
                    upnew = true
                }
                if (last.pointType != 3) {
                    AppConfig.logger.e("WhiteBoardView", "getDrawLines  out time  add up line  id $unitId ")
                    val e = WritingPenEvent.POOL.acquire()
                    e.copyFrom(last)
                    e.pointType = 3
                    line.add(e)
                    upnew = true
                }
            }
            // Indices are renumbered 0 to size-1 after insertion, and the line's cache is reset so
            // it is rebuilt from the new points.
            if (upnew) {
                var i = 0
                for (a in line) {
                    a.index = i++
                }
                getLineCache(unitId)?.reset()
            }
            if (!isAlwaysValid(line)) {
                continue
            }
            val drawRect = boardView.getLineRectMap().get(unitId) ?: continue
            drawLine.add(line)
            // When updateIndex reports true, the bounds are recomputed from all points.
            if (drawRect.updateIndex(boardView.getVirtStdHeight())) {
                rebuildLineRect(unitId)
            }
        }
        AppConfig.logger.e("WhiteBoardView", "drawPenPage  line  size :${drawLine.size}")
        return drawLine
    }

    /**
     * Clears bounds so the first extendRect call starts fresh, grows them over each point's start
     * and end, then adds the resulting top and bottom pages to the index. Returns silently when
     * the line or its rect is missing.
     */
    open fun rebuildLineRect(id: Long) {
        val line = boardView.getLineIdMap()[id]
        val penRect = boardView.getLineRectMap()[id]
        if (line == null) return
        if (penRect == null) return
        penRect.bounds = null
        line.forEach { event ->
            extendRect(penRect, event.x1, event.x2, event.y1, event.y2, event.page.toInt())
        }
        pageIndex.indexRect(penRect)
    }

    /**
     * Grows penRect.bounds to include a segment, keeping coordinates relative to
     * penRect.pageIndex; it returns unchanged while the virtual std height is negative. The first
     * call sets bounds from the normalised segment and adopts its page.
     */
    open fun extendRect(
        penRect: DrawTarget,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int,
        page: Int
    ): DrawTarget {
        val bounds = penRect.bounds
        if (boardView.getVirtStdHeight() < 0) {
            return penRect
        }
        penRect.setCurrentIndex(boardView.getVirtStdHeight())
        penRect.setEnabled(false)
        var minX = left
        var maxX = right
        var minY = top
        var maxY = bottom
        if (bounds == null) {
            if (minX > maxX) {
                val tmp = maxX
                maxX = minX
                minX = tmp
            }
            if (minY > maxY) {
                val tmp = maxY
                maxY = minY
                minY = tmp
            }
            penRect.bounds = Rect(minX, minY, maxX, maxY)
            penRect.pageIndex = page
            return penRect
        }
        val rectPage = penRect.pageIndex
        // Bring the rect and the new point into the same page coordinates
        if (page < rectPage) {
            bounds.bottom += boardView.getVirtStdHeight() * (rectPage - page)
            bounds.top += boardView.getVirtStdHeight() * (rectPage - page)
            penRect.pageIndex = page
        } else if (page > rectPage) {
            minY += boardView.getVirtStdHeight() * (page - penRect.pageIndex)
            maxY += boardView.getVirtStdHeight() * (page - penRect.pageIndex)
        }
        // Swap so min is not above max, since callers pass start and end coordinates in either
        // order.
        if (minX > maxX) {
            val tmp = maxX
            maxX = minX
            minX = tmp
        }
        if (minY > maxY) {
            val tmp = maxY
            maxY = minY
            minY = tmp
        }
        if (bounds.left > minX) {
            bounds.left = minX
        }
        if (bounds.right < maxX) {
            bounds.right = maxX
        }
        if (bounds.top > minY) {
            bounds.top = minY
        }
        if (bounds.bottom < maxY) {
            bounds.bottom = maxY
        }
        penRect.bounds = bounds
        return penRect
    }

    open fun onPen(lineId: Long, pen: PenRenderer) {
    }

    fun onLine(line: List<WritingPenEvent>) {
    }

    open fun clearCache() {
        throw NullPointerException()
    }

    open fun drawLive(canvas: Canvas, pageNum: Int): Boolean {
        return false
    }

    open fun drawOverlay(canvas: Canvas, page: Int) {}

    open fun drawCached(
        src: Canvas,
        cacheCanvas: Canvas,
        cache: PageCache,
        pageIndex: Int,
    ) {
        throw NullPointerException()
    }

    open fun getLineCache(id: Long): PenLineCache? {
        return null
    }

    open fun drawLine(
        id: Long,
        line: List<WritingPenEvent>,
        penRect: DrawTarget
    ) {
        throw NullPointerException()
    }
}
