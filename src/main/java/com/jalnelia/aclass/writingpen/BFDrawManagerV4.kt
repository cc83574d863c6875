/*
 * Renders whiteboard pen strokes into page caches and live canvases through two paths, chosen by
 * PenWhiteBoardView.bfEnabled. On the bf path, inputType 1 strokes go through
 * boardView.strokeBoard: they are replayed point by point, simplified once the pen is up, and only
 * then drawn into the page cache. Other strokes use LineCacheEntry objects kept in strokeCache.
 * Before a page redraw, findNewLines erases each pending stroke's area from the cache bitmap and
 * marks overlapping strokes for a forced redraw. drawLive paints in-progress strokes, renders
 * stroke-board paths into swapCache, then swaps it with liveCache under liveCache's lock, so each
 * frame shows the paths rendered on the previous call.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.base.courseSession
import com.base.utils.TimeLogger
import com.velnovio.proxy.AppConfig
import com.cydalor.PenLog
import com.cydalor.PressureCurve
import com.cydalor.cache.DrawNote
import com.cydalor.cache.LayeredPageCache
import com.cydalor.cache.PageCache
import com.cydalor.identity
import java.util.LinkedList

/**
 * Holds three kinds of state: per-stroke entries, up to two per-page LayeredPageCache objects for
 * strokes from the cached source, and a live/swap bitmap pair that is created on the first
 * drawLive that has live lines.
 */
class BFDrawManagerV4(boardView: PenWhiteBoardView) : PenCacheManager(boardView) {

    private val logTag = "PenCacheManager"

    /**
     * Extra pixels added around normal strokes in getStrokeRect; after centring, half of it lands
     * on each side.
     */
    private var strokePadding = 6F

    /**
     * Keyed by stroke id and filled only by drawLine(lineId, ...) for inputType 0 strokes, so
     * stroke-board strokes never get an entry here.
     */
    private val strokeCache: MutableMap<Long, LineCacheEntry> = mutableMapOf()

    /**
     * Both stores are cleared together so strokeCache and strokeBoard never refer to different
     * sets of strokes.
     */
    override fun clearCache() {
        strokeCache.clear()
        boardView.strokeBoard.clear()
    }

    // 最多保留两页的页面缓存
    private var mineCache: LinkedHashMap<Int, LayeredPageCache> = object : LinkedHashMap<Int, LayeredPageCache>() {
        // The map keeps insertion order, so adding a third page drops the page inserted first;
        // with pages 1 and 2 cached, requesting 3 evicts 1.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, LayeredPageCache>?): Boolean {
            return if (size > 2) {
                PenLog.log(9, "removeEldestEntry page : ${eldest?.key}")
                true
            } else super.removeEldestEntry(eldest)
        }
    }

    /**
     * Returns the cached page or builds one on a pooled ARGB_8888 bitmap sized to the board;
     * re-putting an existing key does not change its insertion position, so eviction order follows
     * first use, not last use.
     */
    fun getPageCache(pageNumber: Int): LayeredPageCache {
        val pageWidth = boardView.boardWidth
        val pageHeight = boardView.boardHeight

        var cache = mineCache[pageNumber]
        if (cache == null) {
            val bitmap = PenBitmapPool.getInstance().getBitmap(
                pageWidth,
                pageHeight,
                Bitmap.Config.ARGB_8888
            )
            cache = LayeredPageCache(bitmap)
            cache.pageWidth = pageWidth
            cache.pageHeight = pageHeight
        }
        mineCache[pageNumber] = cache
        return cache
    }

    /**
     * The flag is read on every call, so changing it switches the path from the next draw onward.
     */
    override fun drawCached(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        pageIndex: Int
    ) {
        if (PenWhiteBoardView.bfEnabled) {
            drawBfPageCache(canvasForCache, liveCanvas, cache, pageIndex)
        } else {
            drawNormalPageCache(canvasForCache, liveCanvas, cache, pageIndex)
        }
    }

    /**
     * Every stroke is registered with strokeBoard, but only inputType 0 gets a LineCacheEntry; an
     * existing entry is kept, so repeated calls for the same id do not rebuild it. The list must
     * be non-empty.
     */
    override fun drawLine(lineId: Long, line: List<WritingPenEvent>, penRect: DrawTarget) {
        val inputType = line[0].inputType
        boardView.strokeBoard.beginStroke(lineId, inputType)
        if (inputType == 0) {
            var n = strokeCache[lineId]
            if (n == null) {
                n = LineCacheEntry(boardView, line, penRect)
                strokeCache[lineId] = n
            }

        }
    }

    /**
     * 根据原始笔迹事件列表生成绘制区域缓存
     */
    private fun drawBfPageCache(
        cacheCanvas: Canvas,
        mainCanvas: Canvas,
        cache: PageCache,
        pageIndex: Int
    ) {
        // Must run first: it clears pending areas from the bitmap and returns ids of untouched
        // strokes that lost pixels in those areas.
        val newLines = findNewLines(cache, cacheCanvas, mainCanvas, pageIndex)
        val strokeEvents = getDrawLines(pageIndex, true, cache, newLines)
        val graphicStrokeBoard = boardView.strokeBoard

        PenLog.log(
            7,
            "drawPageBFPenCache draw bf page ${pageIndex} size ${strokeEvents?.size}"
        )

        // Collects finished inputType 1 strokes that still need their remaining points fed and
        // simplified; they are handled after the cache is drawn.
        val needScan = mutableListOf<Long>()
        strokeEvents?.forEach { events ->
            val lineId = events[0].uniqueId
            if (events[0].inputType == 1) {
                // 美笔未抬笔时不参与缓存
                val finished = events[events.size - 1].pointType == 3
                if (!finished) {
                    return@forEach
                }

                // 判断美笔是否已完成简化
                val strokePoints = graphicStrokeBoard.getStroke(lineId)
                val simplified = strokePoints?.isSimplified ?: false
                if (!simplified) {
                    PenLog.log(
                        7,
                        "drawPageBFPenCache draw bf isSimplifying  pen id : ${lineId shr 32}"
                    )
                    val simplifying = strokePoints?.simplifying?.get() ?: false
                    // A stroke that is already simplifying is left alone so its points are not fed
                    // twice; a missing stroke is queued so the scan can build it.
                    if (strokePoints == null || !simplifying) {
                        needScan.add(lineId)
                    }
                    return@forEach
                }

                PenLog.log(7, "drawPageBFPenCache draw bf pen id : ${lineId shr 32}")

                val paint = boardView.mLinePaint
                graphicStrokeBoard.draw(cacheCanvas, lineId, paint, cache)
                // 移除待重绘的cache
                cache.removeDirty(lineId)
            } else {
                PenLog.log(7, "drawPageBFPenCache draw normal pen id : ${lineId shr 32}")
                // Strokes found by findNewLines pass true, which forces a full draw even when the
                // cache itself is not flagged for redraw.
                if (newLines.contains(events[0].uniqueId)) {
                    drawLine(events, cacheCanvas, cache, pageIndex, true)
                } else {
                    drawLine(events, cacheCanvas, cache, pageIndex, false)
                }
                cache.removeDirty(events[0].uniqueId)
            }
        }
        // Called once after the loop so every drawLine in this pass saw the same needsRedraw
        // value.
        cache.markRedrawn()

        // 将缓存结果缓存到主缓存中
        drawCache(cacheCanvas, strokeEvents, pageIndex)

        if (needScan.size > 0) {
            val cacheWidth = boardView.cacheWidth
            // Keeps the board's aspect ratio with integer math, e.g. cacheWidth 1000 on a
            // 2000x1500 board gives 750.
            val cacheHeight = boardView.cacheWidth * boardView.boardHeight / boardView.boardWidth
            // 将尚未写入的点补充到美笔中
            needScan.forEach { id ->
                val lines = boardView.lineIdMap[id] ?: return@forEach
                val lineId = id
                PenLog.log(
                    7,
                    "execute simplify  id ${lineId shr 32} size ${lines.size}"
                )

                // Resumes after the points already fed: with pointCount 5 and 8 events, only
                // events 5 to 7 are sent, and the count is then set to 8.
                val pointCount = graphicStrokeBoard.getPointCount(lineId)
                for (i in pointCount until lines.size) {
                    val event = lines[i]
                    if (event.deleted) {
                        continue
                    }

                    // Stacks pages vertically, so an event on page 2 with virtualHeight 1200 is
                    // shifted down 2400.
                    val offsetY = event.page * boardView.virtualHeight
                    val startPoint = Point(
                        CoordConverter.scaleX(cacheWidth, event.x1),
                        offsetY + CoordConverter.scaleY(cacheHeight, event.y1)
                    )
                    val endPoint = Point(
                        CoordConverter.scaleX(cacheWidth, event.x2),
                        offsetY + CoordConverter.scaleY(cacheHeight, event.y2)
                    )

                    // Base width scaled to cache pixels; each pointType branch then multiplies it
                    // by the event's pressure percentage, e.g. pressure 80 gives a factor of 0.8.
                    var pointSize = identity(event.pointSize * CoordConverter.toUnitX(cacheWidth * 10))
                    when (event.pointType) {
                        // Pen up: finishes the stroke, then hands simplify and invalidateBoard to
                        // executeOnce keyed by the stroke id.
                        3 -> {
                            pointSize *= (0.0f + event.pressure) / 100

                            graphicStrokeBoard.onPenUp(event.uniqueId, endPoint, pointSize)

                            val target = boardView.lineRectMap[event.uniqueId]
                            if (target != null) {
                                // Converts the stored bounds to board pixels and pushes the
                                // top-left corner out by PenLineCache.margin; top also gets the
                                // stroke page's vertical offset.
                                val left = (CoordConverter.scaleXFloat(boardView.boardWidth, target.bounds.left)) - PenLineCache.margin
                                val top = (CoordConverter.scaleYFloat(boardView.boardHeight, target.bounds.top)) - PenLineCache.margin + target.pageIndex / 1 * boardView.virtualHeight
                                val width = CoordConverter.scaleXFloat(boardView.boardWidth, target.bounds.width())
                                val height = CoordConverter.scaleYFloat(boardView.boardHeight, target.bounds.height())
                                executeOnce(
                                    lineId,
                                    {
                                        graphicStrokeBoard.simplify(
                                            event.uniqueId,
                                            boardView.isCacheAllowed(),
                                            RectF(left, top, left + width, top + height)
                                        )
                                    },
                                    { boardView.invalidateBoard() }
                                )
                            }
                        }
                        // Pen move: pressure is mapped through the registered PressureCurve using
                        // the event width; the !! throws if no PressureCurve config is registered.
                        2 -> {
                            val resolve =
                                PenLog.getConfig(PressureCurve::class.java)!!
                            pointSize *= resolve.pressureAt(
                                event.width,
                                event.pressure * 1.0f / 100
                            )

                            graphicStrokeBoard.onPenMove(event.uniqueId, endPoint, pointSize)
                        }
                        // Pen down: when the event already spans two different points, a move to
                        // the end point follows so the first segment is not lost.
                        1 -> {
                            pointSize *= event.pressure * 1.0f / 100
                            if (startPoint == endPoint) {
                                graphicStrokeBoard.onPenDown(event.uniqueId, startPoint, pointSize)
                            } else {
                                graphicStrokeBoard.onPenDown(event.uniqueId, startPoint, pointSize)
                                graphicStrokeBoard.onPenMove(event.uniqueId, endPoint, pointSize)
                            }
                            // Colour comes from the stroke's first event, so it is set from that
                            // event even when a later event triggers the pen down.
                            graphicStrokeBoard.setStrokeColor(
                                lines[0].uniqueId,
                                WritingPenEvent.colorAt(0, lines[0].color.toInt())
                            )
                        }
                    }
                }

                // Records the full event count, deleted events included, so the next scan starts
                // after them.
                graphicStrokeBoard.setPointCount(lines[0].uniqueId, lines.size)
            }
        }

    }

    /**
     * 根据原始笔迹事件列表生成绘制区域缓存
     */
    private fun drawNormalPageCache(
        cacheCanvas: Canvas,
        mainCanvas: Canvas,
        cache: PageCache,
        pageIndex: Int
    ) {

        // Nothing is forced here: newLines stays empty for getDrawLines, and each stroke redraws
        // in full only when cache.needsRedraw is set. The result is asserted non-null.
        val newLines = ArrayList<Long>()
        val strokeEvents: List<List<WritingPenEvent>> =
            getDrawLines(pageIndex, true, cache, newLines)!!
        TimeLogger.instance.addCheckpoint("onDraw" , "getDrawLines end")

        val time = System.currentTimeMillis()
        strokeEvents.forEach {
            if (it.size != 0) {
                AppConfig.logger.e(
                    "WhiteBoardView",
                    "drawPageNormalPenCache  draw page  $pageIndex "
                )
                drawLine(it, cacheCanvas, cache, pageIndex, drawCacheFlag = false)

                cache.removeDirty(it[0].uniqueId)
            }
        }

        PenLog.log(
            7,
            "drawPageNormalPenCache draw ${strokeEvents.size} cost ${System.currentTimeMillis() - time} "
        )
        cache.markRedrawn()
        TimeLogger.instance.addCheckpoint("onDraw" , "drawPagePenCache finish")
    }

    /**
     * Punches transparent holes with PorterDuff CLEAR over each pending stroke's rect, then drops
     * the stroke from the dirty and pending sets. RectF.union replaces an empty rect with the
     * first non-empty one and ignores empty inputs, so the result starts at (0,0,0,0) and becomes
     * the bounding box of all cleared areas.
     */
    fun clearPageRegion(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        pageIndex: Int
    ): RectF {

        val pendings = cache.getPendingEvents()
        val bitmapCanvas = Canvas(cache.sourceBitmap)

        val paint = Paint()
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        val pageRect = RectF(0f, 0f, 0f, 0f)
        pendings.forEach {
            val rect = getStrokeRect(it, pageIndex)
            pageRect.union(rect)
            bitmapCanvas.drawRect(rect, paint)

            // 移除更新笔迹ID
            cache.removeDirty(it)
            cache.removePending(it)
        }

        return pageRect
    }

    /**
     * The pending list is copied first because clearPageRegion removes entries from the cache. A
     * stroke B that overlaps a cleared stroke A lost pixels, so B is returned for a full redraw.
     * this.pageIndex is the inherited member, not the Int parameter.
     */
    fun findNewLines(
        cache: PageCache,
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        pageIndex: Int
    ): List<Long> {
        val pendings: List<Long> = cache.getPendingEvents().toMutableList()
        val newLines = mutableListOf<Long>()
        if (pendings.size > 0) {

            val pageRect = clearPageRegion(canvasForCache, liveCanvas, cache, pageIndex)

            val lines = this.pageIndex.getLinesOnPage(pageIndex)

            // 根据脏页面图层绘制区域，查询对应的相交笔迹
            lines.forEach {
                // When nothing was cleared, the union stays empty and RectF.intersects matches
                // nothing.
                if (RectF.intersects(getStrokeRect(it, pageIndex), pageRect) && !pendings.contains(it)) {
                    newLines.add(it)
                }
            }

        }
        return newLines
    }

    /**
     * 绘制页面特定线段ID对应的最新事件
     */
    fun drawLine(
        line: List<WritingPenEvent>,
        canvas: Canvas,
        cacheState: PageCache,
        pageNumber: Int,
        drawCacheFlag: Boolean
    ) {

        // width and height are the cache size passed to draw; the same names inside the if block
        // shadow them only while building the page rect.
        val lineEntry = strokeCache[line[0].uniqueId]
        val width = boardView.cacheWidth
        val height  = boardView.cacheWidth * boardView.boardHeight / boardView.boardWidth

        if (lineEntry != null) {
            val pageIndex = lineEntry.target().pageIndex
            // Shifts from the stroke's own page to the requested page, e.g. stroke page 2,
            // virtualHeight 1200, pageNumber 2, boardHeight 1100 gives 200.
            val pageOffset =
                pageIndex * lineEntry.board().virtualHeight - pageNumber * lineEntry.board().boardHeight

            val left =
                CoordConverter.scaleXFloat(lineEntry.board().boardWidth, lineEntry.target().bounds.left)
            val top =
                CoordConverter.scaleYFloat(lineEntry.board().boardHeight, lineEntry.target().bounds.top) + pageOffset
            val width =
                CoordConverter.scaleXFloat(lineEntry.board().boardWidth, lineEntry.target().bounds.width())
            val height =
                CoordConverter.scaleYFloat(lineEntry.board().boardHeight, lineEntry.target().bounds.height())

            // Stores the per-page rect that getStrokeRect later uses to erase and hit-test this
            // stroke.
            lineEntry.pageRects()?.put(pageNumber, RectF(left, top, left + width, top + height))
        }
        // With no entry, for example a stroke-board stroke, nothing is drawn.
        lineEntry?.draw(
            (cacheState.needsRedraw || drawCacheFlag),
            pageNumber,
            width,
            height,
            boardView.mLinePaint,
            boardView.linePath,
            canvas
        )
    }


    /**
     * Uses the stroke board's per-page rect for mode 1 strokes, grown by 2*margin to the right and
     * bottom only. Otherwise it uses the LineCacheEntry rect padded evenly: rect (10,10,50,30)
     * with padding 8 becomes (6,6,54,34). It returns an empty rect when neither source exists.
     */
    fun getStrokeRect(strokeId: Long, pageIndex: Int): RectF {
        val rectF = RectF()
        val graphicStroke = boardView.strokeBoard.strokes[strokeId]
        if (graphicStroke != null && graphicStroke.mode == 1) {
            val rect = graphicStroke.rects[pageIndex] ?: return rectF
            rectF.set(
                rect.left,
                rect.top,
                rect.width() + rect.left + PenLineCache.margin * 2,
                rect.height() + rect.top + PenLineCache.margin * 2
            )
            return rectF
        }
        val entry = strokeCache[strokeId] ?: return rectF
        val rect = entry.pageRects()[pageIndex]
        if (rect != null) {
            val padding = entry.events()[0].pointSize * CoordConverter.toUnitX(boardView.boardWidth * 10) + strokePadding
            rectF.set(rect.left, rect.top, rect.width() + rect.left + padding, rect.height() + rect.top + padding)
            rectF.offset(-padding / 2, -padding / 2)
        }
        return rectF
    }

    /**
     * Gives liveCache the freshly drawn bitmap and layer offset, and gives swapCache the old
     * bitmap for the next drawLive to erase and reuse. The fields change while liveCache is
     * acquired, so drawLive's tryLock read never sees a half-swapped cache.
     */
    fun swapCaches() {

        val live = liveCache ?: return
        live.sourceBitmap ?: return
        val swap = swapCache ?: return
        swap.sourceBitmap ?: return

        live.acquire()

        val tmp = live.sourceBitmap
        val layer = swap.layer
        // 先交换内部缓存图像
        live.sourceBitmap = swap.sourceBitmap ?: return
        live.layer = layer

        // 再交换外部常驻图像
        swap.sourceBitmap = tmp ?: return

        live.unlock()
        PenLog.log(10, "draw live  swap ")
    }

    /**
     * Read under its lock at the start of each drawLive; holds the paths rendered on the previous
     * call.
     */
    private var liveCache: LayeredPageCache? = null

    /**
     * Redrawn on each drawLive, then exchanged with liveCache.
     */
    private var swapCache: LayeredPageCache? = null

    /**
     * Returns false when no stroke needs live drawing. Order matters: strokes with eventSource 1
     * that are not yet simplified, and strokes from prioritySrcId, go to the front, later ones
     * ahead of earlier ones; other live strokes are appended.
     */
    override fun drawLive(canvas: Canvas, pageIndex: Int): Boolean {
        // 本端缓存绘制的笔迹排在最前，已简化的美笔不再实时绘制
        val lineIds = this.pageIndex.getLinesOnPage(pageIndex)
        val liveLines = LinkedList<Long>()
        for (lineId in lineIds) {
            val events = boardView.lineIdMap[lineId] ?: continue
            val stroke = boardView.strokeBoard.getStroke(lineId)
            val simplified = stroke != null && stroke.isSimplified
            if (events[0].eventSource == 1 && !simplified) {
                if (!liveLines.contains(lineId)) {
                    liveLines.addFirst(lineId)
                }
                continue
            }
            // && binds first: a stroke is skipped when it is neither from eventSource 2 nor
            // real-time, when it is already simplified, or when it is already listed.
            if (events[0].eventSource != 2 && !events[0].isRealTimeStroke || simplified || liveLines.contains(lineId)) {
                continue
            }
            if (events[0].srcId == courseSession.prioritySrcId()) {
                liveLines.addFirst(lineId)
                continue
            }
            liveLines.addLast(lineId)
        }
        if (liveLines.size == 0) {
            return false
        }

        val notes = ArrayList<DrawNote>()
        for (liveLine in liveLines) {
            val events = boardView.lineIdMap[liveLine] ?: continue
            val event = events[0]
            if (event.inputType == 1) {
                PenLog.log(9, "draw live pen bf id : ${liveLine shr 32} pageIdx $pageIndex")
                if (event.srcId == courseSession.cachedSrcId()) {
                    val pageCache = getPageCache(pageIndex)
                    pageCache.pageNumber = pageIndex
                    // A different stroke taking over the page cache wipes its bitmap and resets
                    // selectedIndex, so the cache only ever shows one stroke.
                    if (pageCache.lineId != liveLine) {
                        pageCache.sourceBitmap.eraseColor(0)
                        pageCache.selectedIndex = 0
                        pageCache.lineId = liveLine
                    }
                    boardView.drawLinesDetail(events, canvas)
                    boardView.strokeBoard.drawToCache(liveLine, boardView.mLinePaint, pageCache)
                    canvas.drawBitmap(
                        pageCache.sourceBitmap,
                        0f,
                        pageCache.pageNumber * pageCache.pageHeight * 1f,
                        null
                    )
                    continue
                }
                // Strokes from other sources are finished and their segments collected, to be
                // rendered into swapCache below.
                boardView.drawLinesDetail(events, canvas)
                boardView.strokeBoard.finishStroke(liveLine)
                val liveStroke = boardView.strokeBoard.getStroke(liveLine)
                if (liveStroke != null) {
                    notes.add(DrawNote(liveStroke.segments, liveStroke.color, pageIndex))
                }
                continue
            }
            PenLog.log(9, "draw live pen normal id : ${liveLine shr 32}")
            boardView.drawLinesSimple(events, canvas)
        }

        if (liveCache == null) {
            val pageWidth = boardView.boardWidth
            val pageHeight = boardView.boardHeight
            liveCache = LayeredPageCache(
                PenBitmapPool.getInstance().getBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
            ).also { it.pageWidth = pageWidth }
            liveCache?.pageHeight = pageHeight
            swapCache = LayeredPageCache(
                PenBitmapPool.getInstance().getBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
            ).also { it.pageWidth = pageWidth }
            swapCache?.pageHeight = pageHeight
        }

        liveCache?.let {
            // If swapCaches holds the lock, this frame skips the cached paths instead of waiting.
            if (it.tryLock(10)) {
                canvas.drawBitmap(it.sourceBitmap, 0f, it.layer * 1f, null)
                it.unlock()
            } else {
                PenLog.log(10, "cache try lock failed")
            }
        }

        val time = System.currentTimeMillis()
        var count = 0
        // 在备用缓存中绘制可视区域内的美笔路径，之后与实时缓存交换
        swapCache?.let { cache ->
            cache.sourceBitmap.eraseColor(0)
            val liveCanvas = Canvas(cache.sourceBitmap)
            // Content coordinates are shifted by scrollY into the bitmap; layer remembers scrollY
            // so the bitmap is drawn back at that height after the swap.
            liveCanvas.translate(0f, -boardView.scrollY.toFloat())

            val rect = Rect(0, boardView.scrollY, cache.pageWidth, boardView.scrollY + cache.pageHeight)
            val rectF = RectF(rect)
            cache.layer = boardView.scrollY

            val paint = boardView.mLinePaint
            // This changes the shared mLinePaint, and the FILL style stays on it after this
            // method.
            paint.style = Paint.Style.FILL

            notes.forEach { note ->
                paint.color = note.color
                // A path is drawn only when its first start or last end lies in the visible rect;
                // count includes every path, drawn or not.
                note.paths.forEach { strokePath ->
                    if (rectF.contains(strokePath.lines.first().start.x, strokePath.lines.first().start.y)
                        || rectF.contains(strokePath.lines.last().end.x, strokePath.lines.last().end.y)
                    ) {
                        liveCanvas.drawPath(strokePath.group, paint)
                    }
                    ++count
                }
            }
        }
        PenLog.log(
            10,
            "draw live cost ${System.currentTimeMillis() - time} path size $count"
        )

        swapCaches()
        return true
    }

    /**
     * Draws pending strokes straight onto the canvas, each id once, in first-seen order. With bf
     * enabled and inputType 1, the detail pass is followed by a stroke-board draw with no cache;
     * events!! throws if an id has no events.
     */
    override fun drawOverlay(canvas: Canvas, pageIndex: Int) {


        val uniquePendingIds = mutableListOf<Long>()
        pendingLineIds.forEach {
            if (!uniquePendingIds.contains(it)) {
                uniquePendingIds.add(it)
            }
        }

        uniquePendingIds.forEach { lineId ->
            val events = boardView.lineIdMap[lineId]
            if (PenWhiteBoardView.isBfEnabled()) {
                if (events!![0].inputType == 1) {
                    boardView.drawLinesDetail(events, canvas)
                    val beautyBoard = boardView.strokeBoard
                    val mBeautyLinePaint = boardView.mLinePaint
                    beautyBoard.draw(canvas, lineId, mBeautyLinePaint, null)
                    return@forEach
                }
            }
            boardView.drawLinesSimple(events, canvas)
        }
    }
}
