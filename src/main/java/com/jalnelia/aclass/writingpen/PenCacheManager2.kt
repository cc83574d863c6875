/*
 * Renders handwriting strokes into per-page cache bitmaps. drawCached picks one of two paths:
 * drawPageBiFengCache when PenWhiteBoardView.bfEnabled is set, or drawPagePen otherwise. Both call
 * getDrawLines to collect the event lists that need drawing, run the drawCache overlay, then draw
 * each line either through PenLineCache.drawStroke or from per-line segment bitmaps held by
 * BitmapCache. State shared across calls lives in lineCaches, pageCaches, pageIndex and the board
 * view's lineIdMap and lineRectMap. In the BiFeng path, areas of pending lines are cleared before
 * lines are redrawn, and each pass ends with markRedrawn on the page cache.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.base.utils.TimeLogger
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ModeToggle
import com.cydalor.PenRenderer
import com.cydalor.cache.PageCache
import com.jalnelia.aclass.CourseSession
import java.util.LinkedList

class PenCacheManager2(boardView: PenWhiteBoardView) : PenCacheManager(boardView) {
    /**
     * Renderers registered through onPen, keyed by line id. drawLine copies an entry into a
     * PenLineCache only when that cache is first created, so onPen must run before the first
     * drawLine for the same id.
     */
    private var penViews = mutableMapOf<Long, PenRenderer>()
    private var lineTimes = mutableMapOf<Long, Long>()
    /**
     * Fixed padding in pixels that getDrawRectF adds to the stroke-size padding for lines with
     * scrollOffset 0.
     */
    private var strokeWidth:Float = 6f
    /**
     * Log tag used by getDrawRectF when a line has no bounds.
     */
    private val TAG = "PenCacheManager"
    private var lineCache = mutableMapOf<Long, Long>()


    /**
     * 绘制普通笔迹的缓存
     * @param canvasForCache Bitmap的Canvas
     * @param cache 对应页的缓存状态
     * @param page 页码
     */
    private fun drawPagePen(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        page: Int
    ) {
        // 重绘逻辑：从索引获取该页所有线，取脏的部分重绘
        val lines: List<List<WritingPenEvent>>? = getDrawLines(page, true, cache, ArrayList())

        // drawCache draws only a debug overlay, and only while BiFeng is enabled and the
        // ModeToggle service reports hidden. Otherwise it draws nothing.
        drawCache(canvasForCache, lines, page)


        val timeLogger = TimeLogger.instance

        timeLogger.addCheckpoint("onDraw", "getDrawLines end")
        val t3 = System.currentTimeMillis()

        // The shown getDrawLines override always returns a non-null list. Each entry is the full
        // event list of one line.
        for (events in lines!!) {
            // 跳过错误数据
            if (events.size == 0) continue

            AppConfig.logger.logError("xiaoyu", "drawPageNormalPenCache id ${events[0].unitId} page $page")

            // 定位线条在虚拟板上的位置
            val target: DrawTarget = boardView.lineRectMap.get(events[0].uniqueId) ?: continue

            // The line cache is looked up by the DrawTarget timestamp, not by the event's
            // uniqueId.
            val cacheLine :PenLineCache ? = getLineCache(target.timestamp)

            AppConfig.logger.logError("WhiteBoardView", "drawPageNormalPenCache  draw page  $page ")

            // 缩放：线条坐标→视图像素
            drawLineOnCanvas(events, canvasForCache, cache, page)

            if (cacheLine != null) {
                // scrollOffset 0 makes getDrawRectF use the stroke-width-padded rectangle when
                // this line's area is cleared later.
                cacheLine.scrollOffset = 0
            }
            // 清除这条线的脏标记
            cache.removeDirty(events[0].uniqueId)
        }
        // 标记所有脏重绘完成
        cache.markRedrawn()
        // Marks the end of the page pass for the "onDraw" timing log.
        timeLogger.addCheckpoint("onDraw", "drawPagePenCache finish")
    }

    private fun drawBiFengLine(lineEvents: List<WritingPenEvent>,
                               canvasForCache: Canvas,
                               liveCanvas: Canvas,
                               page: Int,
                               cache:PageCache){

        // Every per-line decision below reads the first event's eventSource and point data.
        // Callers must pass a non-empty list.
        val oneEvent = lineEvents[0]
        val l = oneEvent.uniqueId
        // Lines with no DrawTarget are skipped without touching their dirty mark.
        val rect = boardView.lineRectMap[l] ?: return
        val cacheWidth = boardView.cacheWidth
        val cacheHeight = boardView.boardHeight*cacheWidth/boardView.boardWidth

        // This path looks up the cache by uniqueId and returns when none exists.
        val cacheLine :PenLineCache ? = getLineCache(l)
        if (cacheLine == null) return

        //是否已完成书写
        val finishDraw = cacheLine.isStrokeComplete
        // isDrawing and isStrokeComplete together gate the bitmap branch: segment bitmaps are
        // drawn only when both are true.
        val drawing = cacheLine.isDrawing

        //事件较少并且没有完成书写时不绘制
        if (oneEvent.eventSource != 1
            && lineEvents.size < BitmapCache.minEventCount
            && !finishDraw
        ){
            // A stroke that is not from source 1, is unfinished and has fewer than
            // BitmapCache.minEventCount events is not drawn yet. Its dirty mark is left in place
            // here.
            return
        }

        // The bitmap already held by the line cache is used first. BitmapCache.getMovedCache is
        // asked only when the line cache has none.
        var penBitmap = cacheLine.bitmap
        if (penBitmap == null) {
            //查找缓存
            penBitmap = BitmapCache.instance.getMovedCache(lineEvents
                .toList(), boardView,cacheLine)
        }

        //还没有绘制完 ，应该可以继续绘制
        if ((oneEvent.eventSource == 0
                    || oneEvent.eventSource == 6)
            && penBitmap == null
            && lineEvents.size >= BitmapCache.minEventCount
            && !finishDraw
            ) {
            // An unfinished line from source 0 or 6 with enough events but no bitmap is switched
            // to source 2. Source 2 later stops scheduleLineCache from being called for it.
            oneEvent.eventSource = 2 //锁定状态
        }

        //绘制结束了，但是没有缓存图片,这时候去，异步去绘制，绘制好后替换bitmap 缓存
        if (penBitmap == null && finishDraw) {
            // Asynchronous caching is skipped for sources 2 and 1 and for real-time strokes. Those
            // fall through to the live drawing below.
            if (oneEvent.eventSource != 2
                && oneEvent.eventSource != 1
                && !oneEvent.isRealTimeStroke
            ) {
                // Builds the line's bitmap off this pass. The page is invalidated when that work
                // reports back.
                scheduleLineCache(l, cacheLine, page)
            }
        }

        //绘制完成了，从缓存中进行绘图
        if (penBitmap != null && (drawing && finishDraw)){
            // release is called before the segment bitmaps are fetched from BitmapCache.instance
            // by line id and index.
            cacheLine.release()

            val virtualCount = (cacheLine.cacheBitmapCount)
            // dy moves the line from its own page origin into this page's cache. For example,
            // virtualHeight 2000, pageIndex 3, boardHeight 1800 and page 3 give 6000 − 5400 = 600.
            val dy = (boardView.virtualHeight*rect.pageIndex - boardView.boardHeight*page).toFloat()

            // Stores the top-left position for this page in unscaled cache units. getDrawRectF
            // later reads it to find the area to clear.
            cacheLine.pointMap[page] = PointF(cacheLine.liveX/boardView.cacheScale,
                (cacheLine.liveY/ boardView.cacheScale)+dy)
            AppConfig.logger.logDebug("xiaoyu","drawBiFeng  id : ${l shr 32} b : ${penBitmap.hashCode()}" +
                    " page : $page" +
                    "  x : "+cacheLine.pointMap[page].toString())
            // The line is stored as cacheBitmapCount vertical segments, indexed from 0. Missing
            // segments are skipped, and the remaining ones keep their positions.
            for (i in 0 until virtualCount) {
                val b  =
                    BitmapCache.instance.getBitmap(l, i) ?: continue
                val from =  Rect(0, 0,  b.width, b.height)
                val to = RectF(
                        (0f), 0f,  b.width/boardView.cacheScale,  b.height/boardView.cacheScale
                    )
                // Each segment is scaled down by cacheScale and stacked boardHeight apart. With
                // liveX 300 and cacheScale 2 the left edge is 150, and segment 1 sits one
                // boardHeight lower than segment 0.
                to.offset(cacheLine.liveX/boardView.cacheScale ,
                    cacheLine.liveY/boardView.cacheScale + boardView.boardHeight*i + (dy) )
                TimeLogger.instance.addCheckpoint("onDraw", "drawBitmap begin")
                canvasForCache.drawBitmap(
                    b,
                    from,
                    to,
                    boardView.mLinePaint
                )
                TimeLogger.instance.addCheckpoint("onDraw", "drawBitmap end")

                // The dirty mark is cleared only when at least one segment bitmap was found and
                // drawn.
                cache.removeDirty(l)
            }

            return
        }
        // Covers a finished stroke that has no bitmap or is not marked as drawing. It is drawn on
        // the live canvas instead of the page cache.
        if (finishDraw
            && (penBitmap == null || !drawing)
        ) {
            AppConfig.logger.logDebug("WhiteBoardView",
                "drawBiFeng  in time has no cache  id : %d  hasCacheDone : ${drawing} has done :${cacheLine.isStrokeComplete}".format(
                    l shr 32))

            cacheLine.drawLive(liveCanvas,
                true, page, boardView.cacheWidth)
        }
    }
    private fun scheduleLineCache(l: Long, penLineCache: PenLineCache, page: Int) {
        // A renderer state of 1 or 2 means work is already under way or done, so nothing is
        // scheduled.
        if (penLineCache.cydaLor.state.get() == 2) return
        if (penLineCache.cydaLor.state.get() == 1
        ) return



        // executeOnce is keyed by the line id. penLineCache.redraw is passed as the work, and the
        // trailing block marks the line dirty on every cached page it touches, posts an invalidate
        // for each, then releases the line cache.
        val executed: Boolean = executeOnce(l, Runnable { penLineCache.redraw() })  {
            val penPages = pageIndex.getPagesOfLine(l)
            // Clears the touch record for this line in pageIndex before the pages are marked
            // dirty.
            pageIndex.clearTouch(l)
            if (penPages != null) {
                for (pn in penPages) {
                    val cache = pageCaches[pn]
                    cache?.markDirty(l)
                    //通知那一页进行重绘
                    boardView.postInvalidate()
                }
            }
            penLineCache.release()
        }

        // If executeOnce reports it ran, an immediate invalidate is requested as well, so the
        // result shows at once.
        if (executed) {
            //进行重绘通知，需要立即看到效果
            boardView.invalidate()
        }
    }

    /**
     * Works out the area a line covers in this page's cache. The size comes from the line bounds
     * scaled to the board, plus padding, and the anchor is the top-left stored in pointMap for the
     * page.
     */
    fun getDrawRectF(penLineCache: PenLineCache, page: Int): RectF {
        val rect = penLineCache.writingPenRect
        if (rect.bounds == null) {
            // With BiFeng enabled, missing bounds throw. Otherwise the problem is logged and an
            // empty rectangle is returned, so nothing is cleared for that line.
            if (AppConfig.isBiFengEnabled()) throw RuntimeException("NullPointerException writingPenRect rect  == null ")
            else {
                AppConfig.logSink.logError(
                    TAG,
                    "getDrawRectF found  NullPointerException  writingPenRect rect  == null  "
                )
                return RectF()
            }
        }
        val w = CoordConverter.scaleX(boardView.boardWidth, rect.bounds!!.width())
        val h = CoordConverter.scaleY(boardView.boardHeight, rect.bounds!!.height())

        val dst = RectF();


        // Bitmap mode (scrollOffset 1) pads by PenLineCache.margin on each side, so the right edge
        // is x1 + w + 2 × margin. The anchor is not moved.
        if (penLineCache.scrollOffset == 1) {
            // With no stored position for this page, the empty dst is returned.
            val x1 = (penLineCache.pointMap[page]?.x ?: return dst)
            val y1 = (penLineCache.pointMap[page]?.y ?: return dst)
            dst[x1, y1, x1 + w + PenLineCache.margin * 2] = y1 + h + PenLineCache.margin * 2
        } else {
            val x1 = (penLineCache.pointMap[page]?.x ?: return dst)
            val y1 = (penLineCache.pointMap[page]?.y ?: return dst)
            // Padding is the first event's pointSize scaled by toUnitX(boardWidth × 10), plus the
            // fixed strokeWidth of 6.
            val strokeWidth2 =
                penLineCache.writingPenEvent[0].pointSize * (CoordConverter.toUnitX(boardView.boardWidth * 10)) + strokeWidth
            dst[x1, y1, x1 + w + strokeWidth2] = y1 + h + strokeWidth2
            // Shifting by half the padding centres it. A padding of 10 extends the rectangle by 5
            // on every side.
            dst.offset(-strokeWidth2 / 2, -strokeWidth2 / 2)
        }
        return dst
    }

    fun redrawCachedLines(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        page: Int
    ): RectF {
        //清除待重绘线条所在的区域，返回清除区域的并集
        val pendingEvents = cache.getPendingEvents()
        // Erases directly into the page's source bitmap. Callers must ensure sourceBitmap is set.
        val goCanvas = Canvas(cache.sourceBitmap!!)
        val paint = Paint()
        paint.color = Color.TRANSPARENT
        // A CLEAR transfer mode makes drawRect punch transparent holes instead of painting colour.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        val total = RectF(0f, 0f, 0f, 0f)
        for (p in pendingEvents) {
            val cacheLine = getLineCache(p)
            // A pending id with no line cache is simply dropped from the pending set.
            if (cacheLine == null) {
                cache.removePending(p)
                continue
            }
            val dst = getDrawRectF(cacheLine, page)//重绘的位置

            AppConfig.logger.logError(
                "xiaoyu",
                "redrawLine id ${p shr 32} page  $page  drawType ${cacheLine.scrollOffset}  rect " + dst
            )
            // The union of all cleared areas is returned so that getUnredrawnLines can find
            // neighbouring lines that lost pixels.
            total.union(dst)
            goCanvas.drawRect(dst, paint)
            cache.removeDirty(p)
            // The line leaves both the dirty set and the pending set once its area is cleared.
            cache.removePending(p)
        }
        return total
    }

    override fun drawCache(
        canvasForCache: Canvas,
        lines: List<List<WritingPenEvent>>?,
        page: Int
    ) {
        //绘制页面区域
        if (AppConfig.isBiFengEnabled() && AppConfig.getService(ModeToggle::class.java).isHidden()) {
            // The frame paint outlines the whole cache canvas in black, 2 pixels wide.
            val paint = Paint()
            paint.setColor(Color.BLACK)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f;

            canvasForCache.drawRect(
                0f,
                0f,
                canvasForCache.width.toFloat(),
                canvasForCache.height.toFloat(),
                paint
            )
            for (events in lines!!) {
                // 跳过错误数据
                val paint = Paint()
                paint.setColor(Color.BLACK)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2f;


                val target: DrawTarget =
                    boardView.lineRectMap.get(events[0].uniqueId) ?: continue
                // Shifts the line's page into this cache page. rect is built from the bounds using
                // the same offset.
                var offsetY = boardView.virtualHeight * target.pageIndex - boardView.boardHeight * page
                var rect =  Rect(
                    CoordConverter.scaleX(boardView.cacheWidth, target.bounds!!.left),
                    CoordConverter.scaleY(boardView.cacheHeight, target.bounds!!.top) + offsetY,
                    CoordConverter.scaleX(boardView.cacheWidth, target.bounds!!.right),
                    CoordConverter.scaleY(boardView.cacheHeight, target.bounds!!.bottom)+ offsetY
                )


                paint.style = Paint.Style.FILL
                paint.textSize = 18f

                CourseSession.isReplay()

                // The stroke points built by BitmapCache are only written to the error log, one
                // entry per point.
                val sign = BitmapCache.instance.buildStrokePoints(events.toList(),boardView)

                for(s in sign)
                {
                    AppConfig.logger.logError("WhiteBoardView","id : ${events[0].unitId} $s")
                }
                paint.setStrokeWidth(6f)
                paint.color = Color.YELLOW
                for (ev in events) {
                    // Each event uses its own page for the vertical offset, so points of a line
                    // that crosses pages are placed per event.
                    val offsetY = ev.page * boardView.virtualHeight - boardView.boardHeight * page
                    val sx1 =CoordConverter.scaleX(boardView.cacheWidth, ev.x1)
                    val sy1 = CoordConverter.scaleY(boardView.cacheHeight, ev.y1)
                    val sx2 = CoordConverter.scaleX(boardView.cacheWidth, ev.x2)
                    val sy2 = CoordConverter.scaleY(boardView.cacheHeight, ev.y2) + offsetY
                    //绘画点
                    canvasForCache.drawPoint(sx2.toFloat(), sy2.toFloat(), paint)

                    // The first endpoint gets the same page offset as the second. Both are drawn
                    // as yellow points with stroke width 6.
                    canvasForCache.drawPoint(
                        CoordConverter.scaleX(boardView.cacheWidth, ev.x1).toFloat(),
                        CoordConverter.scaleY(boardView.cacheHeight, ev.y1).toFloat() + offsetY,
                        paint
                    )
                }
            }
        }
    }


    override fun drawCached(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        page: Int
    )
    {

        // The bfEnabled flag is read on every draw, so the path can change between frames.
        if (PenWhiteBoardView.bfEnabled)
            drawPageBiFengCache(canvasForCache, liveCanvas, cache, page) //新机制
        else
            drawPagePen(canvasForCache, liveCanvas, cache, page) //普通笔刷机制

    }

    override fun getDrawLines(
        page: Int,
        top: Boolean,
        pageCache: PageCache?,
        redrawLine: List<Long>
    ): List<List<WritingPenEvent>>? {
        val timeLogger = TimeLogger.instance
        var f = false
        timeLogger.addCheckpoint("onDraw", "getDrawLines begin")

        //获取需要刷新的线集合
        val lineList = LinkedList<Long>()
        val redrawLineSet = HashSet<Long>()
        redrawLineSet.addAll(redrawLine)

        // Only without BiFeng are pending lines added, and only those whose page list includes
        // this page.
        if (!PenWhiteBoardView.bfEnabled) {
            //获取未保存的正在绘制的线笔
            for (l in pendingLineIds) {
                val penPages = pageIndex.getPagesOfLine(l)
                if (penPages.contains(page))
                    lineList.add(l)
            }
        }
        redrawLineSet.addAll(lineList)

        //判断是否需要重绘整页缓存,需要重绘整页缓存就把
        //这页上所有的线都重绘

        if(top) {
            val needRedraw: Boolean
            val lineSet: Collection<Long>? = if (pageCache == null) {
                null
            }
            else{
                // When the page needs a full redraw, its bitmap is erased to transparent and every
                // line on the page is marked dirty and drawn. Otherwise only the dirty lines are
                // added.
                needRedraw = pageCache.needsRedraw
                if (needRedraw) {
                    pageCache.bitmap!!.eraseColor(Color.TRANSPARENT)
                    val longs = pageIndex.getLinesOnPage(page)
                    pageCache.markAllDirty(longs)
                    AppConfig.logger.logError("WhiteBoardView","getDrawLines eraseColor page :$page")
                    longs
                } else {
                    pageCache.getDirtyEvents()
                }
            }

            if(lineSet!=null)
            {
                for (l in lineSet) {
                    redrawLineSet.add(l)
                }

            }
        } else {
            // With top false, every line indexed on the page is drawn, whatever its dirty state.
            for (l in pageIndex.getLinesOnPage(page)) {
                redrawLineSet.add(l)
            }
        }

        lineList.clear()



        val res = ArrayList<List<WritingPenEvent>>()

        // 重绘逻辑：从索引获取该页所有线，取脏的部分重绘
        for (id in redrawLineSet) {

            // 每条线笔迹列表
            var events: MutableList<WritingPenEvent>? = boardView.lineIdMap.get(id)
            // Ids with no event list are removed from the page's dirty set and skipped.
            if (null == events) {

                if (pageCache != null) {
                    pageCache.removeDirty(id)
                }
                continue
            }


            val isPointLine = events[0].pointType>0
            val noComPlete = pageIndex.isExpired(id)
            // Padding applies only to point-type lines that pageIndex reports as expired while
            // BiFeng is on.
            val b = noComPlete && isPointLine && PenWhiteBoardView.bfEnabled
            //如果是点笔记，并且不完整，那么需要补齐首尾点
            if (b) {
                val event1 = events!!.first()
                val event2 = events!!.last()

                if (event1.pointType != 1) {
                    AppConfig.logger.logError(
                        "WhiteBoardView",
                        "getDrawLines  out time  add down line  id $id "
                    )
                    // Missing down (type 1) or up (type 3) events are filled in with pooled copies
                    // of the first or last event.
                    val copy = WritingPenEvent.POOL.acquire()
                    copy.copyFrom(event1)
                    copy.pointType = 1
                    events!!.add(0, copy)
                    f = true
                }
                if (event2.pointType != 3) {
                    AppConfig.logger.logError(
                        "WhiteBoardView",
                        "getDrawLines  out time  add up line  id $id "
                    )
                    val copy = WritingPenEvent.POOL.acquire()
                    copy.copyFrom(event2)
                    copy.pointType = 3
                    events!!.add(copy)
                    f = true
                }
                // After padding, indices are renumbered from 0 and the line cache is reset. For
                // example, types [2,2,2] become [1,2,2,2,3] with indices 0–4.
                if (f) {
                    //重新编号线笔数组
                    var count = 0
                    for (e in events) {
                        e!!.index = count++
                    }
                    getLineCache(id)?.reset()
                }
            }
            // Only lines that pass isAlwaysValid and have a DrawTarget are returned. The rect is
            // rebuilt when updateIndex reports a change against virtStdHeight.
            if (isAlwaysValid(events)) {
                val rect = boardView.lineRectMap.get(id)
                if (rect != null) {
                    res.add(events!!)
                    if(rect.updateIndex(boardView.virtStdHeight))
                    {
                        rebuildLineRect(id)
                    }
                }

            }

            // f is cleared after each line, so renumbering only happens for lines that were
            // padded.
            f = false
        }

        AppConfig.logger.logError("WhiteBoardView","drawPenPage  line  size :"+res.size)
        return res
    }



    override fun drawLine(uniqueId1: Long, list: List<WritingPenEvent>, writingPenRect: DrawTarget) {
        // The first call for an id creates the cache with the full list. Later calls pass only the
        // new event count to onPointAdded.
        var penLineCache = lineCaches[uniqueId1]
        if (null == penLineCache) {
            penLineCache = PenLineCache(boardView,list, writingPenRect)
            penLineCache.uniqueId = uniqueId1
            val cydaLor = penViews[uniqueId1]
            if (cydaLor != null)
                penLineCache.cydaLor = cydaLor
            // putIfAbsent keeps any cache already stored under this id.
            lineCaches.putIfAbsent(uniqueId1, penLineCache)
        } else {
            penLineCache.onPointAdded(list.size)
        }
    }

    //根据线的笔迹点重新计算线的范围
    override fun rebuildLineRect(id: Long) {
        // 每条线笔迹列表
        val list = boardView.lineIdMap[id] ?: return
        val r = boardView.lineRectMap[id] ?: return
        // Setting bounds to null makes the first extendRect call rebuild the rectangle from
        // scratch.
        r.bounds = null
        for (e in list) {
            extendRect(r, e.x1, e.x2, e.y1, e.y2, e.page.toInt())
        }
        // The rebuilt rectangle is re-indexed so that page lookups match the new bounds.
        pageIndex.indexRect(r);
    }


    /**
     * 根据笔迹点和页码扩展线的范围矩形
     */
    override fun extendRect(
        penRect: DrawTarget,
        inLeft: Int,
        inRight: Int,
        inTop: Int,
        inBottom: Int,
        pageNum: Int
    ): DrawTarget {
        var left = inLeft
        var right = inRight
        var top = inTop
        var bottom = inBottom

        val rect = penRect.bounds

        // A negative virtStdHeight leaves the target unchanged.
        if (boardView.virtStdHeight < 0) return penRect
        penRect.setCurrentIndex(boardView.virtStdHeight)
        penRect.setEnabled(false)

        //第一次绑定，直接生成矩形

        if (rect == null) {
            // For the first point, the rectangle is normalised so that left ≤ right and top ≤
            // bottom, and its page becomes the point's page.
            if (left > right) {
                val temp = right
                right = left
                left = temp
            }
            if (top > bottom) {
                val temp = bottom
                bottom = top
                top = temp
            }
            penRect.bounds = (Rect(left, top, right, bottom))
            penRect.pageIndex = pageNum;
            return penRect
        }
        // 后续更新，根据页码更新对应的rect & y的偏移值
        when {
            // Bounds are kept relative to the lowest page. An event on an earlier page shifts the
            // rect down by the page gap and moves pageIndex to that page.
            pageNum < penRect.pageIndex -> {
                rect.bottom += (penRect.pageIndex - pageNum) * boardView.virtStdHeight
                rect.top += (penRect.pageIndex - pageNum) * boardView.virtStdHeight
                penRect.pageIndex = pageNum
            }

            // A point on a later page is shifted down into the earliest page's coordinates. With
            // pageIndex 2, pageNum 3 and virtStdHeight 1000, its top and bottom grow by 1000.
            pageNum > penRect.pageIndex -> {
                top += (pageNum - penRect.pageIndex) * boardView.virtStdHeight
                bottom += (pageNum - penRect.pageIndex) * boardView.virtStdHeight
            }
        }


        //若当前笔是向左边写，此时是right < left 那么就需要反转下left\right的值

        if (left > right) {
            val temp = right
            right = left
            left = temp
        }
        if (top > bottom) {
            val temp = bottom
            bottom = top
            top = temp
        }


        // The rectangle only grows and never shrinks. Shrinking requires a rebuild through
        // rebuildLineRect.
        if (rect.left > left) rect.left = left
        if (rect.right < right) rect.right = right
        if (rect.top > top) rect.top = top
        if (rect.bottom < bottom) rect.bottom = bottom

        penRect.bounds = rect
        return penRect
    }

    fun getUnredrawnLines(
        cache: PageCache,
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        page: Int
    ): List<Long> {


        //如果有待重绘数据，先清除对应区域
        val pendingEvents = cache.getPendingEvents()
        val list1 = ArrayList<Long>()
        // Returns an empty list when nothing is pending, so the full clearing and search step is
        // skipped.
        if (pendingEvents.size > 0) {
            // Clears the pending lines first. Their cleared union is what the search below tests
            // against.
            val limitRect2 = redrawCachedLines(canvasForCache, liveCanvas, cache, page)
            //查询脏页缺口的位置。加以重绘
            val list2: Collection<Long> =
                pageIndex.getLinesOnPage(page)
            for (e in list2) {
                val wxlineCache = getLineCache(e)
                if (null == wxlineCache) continue
                val dst = getDrawRectF(wxlineCache, page)



                // Lines whose area overlaps a cleared hole have lost pixels and must be redrawn.
                // Ids found in pendingEvents are skipped.
                if (RectF.intersects(dst, limitRect2)) {
                    if (pendingEvents.contains(e)) continue
                    list1.add(e)
                    //加入脏页缺口集合重绘
                }
            }
        }
        return list1
    }


    override fun onPen(l: Long, cydaLorView: PenRenderer) {
        // A later registration replaces the earlier one for the same id.
        penViews[l] = cydaLorView
    }
    override fun clearCache() {
        // Only line caches are dropped. Entries in penViews stay.
        lineCaches.clear()
    }

    override fun getLineCache(l: Long): PenLineCache? {
        return lineCaches[l]
    }

    //手写笔
    /**
     * 将一条笔画绘制到Canvas上
     *
     * @param line       该线的笔迹数据
     * @param canvas     Canvas
     * @param cacheState 缓存状态
     * @param page       目标页面
     */
    fun drawLineOnCanvas(
        line: List<WritingPenEvent>,
        canvas: Canvas,
        cacheState: PageCache,
        page: Int
    ) {
        val cacheLine = getLineCache(line[0].uniqueId)
        val cacheWidth = boardView.cacheWidth
        // The cache height keeps the board's aspect ratio. With cacheWidth 1000, boardHeight 1500
        // and boardWidth 2000 it is 750.
        val cacheHeight = boardView.cacheWidth * boardView.boardHeight / boardView.boardWidth

        // In BiFeng mode, the line's top-left for this page is recorded first, so getDrawRectF can
        // later find the area to clear.
        if (PenWhiteBoardView.bfEnabled && cacheLine != null) {
            val y =
                (cacheLine.writingPenRect.pageIndex * cacheLine.boardview.virtualHeight - cacheLine.boardview.boardHeight * page).toLong()
            val x =
                CoordConverter.scaleXFloat(
                    cacheLine.boardview.boardWidth, cacheLine.writingPenRect.bounds!!.left
                )
            val top = CoordConverter.scaleYFloat(
                cacheLine.boardview.boardHeight, cacheLine.writingPenRect.bounds!!.top
            ) + y
            cacheLine.pointMap?.put(page, PointF(x, top))
        }
        // needsRedraw from the page cache is passed to drawStroke together with the board's shared
        // paint and path.
        cacheLine?.drawStroke(
            cacheState.needsRedraw, page, cacheWidth, cacheHeight,
            boardView.mLinePaint, boardView.linePath, canvas
        )
    }

    //笔的形态下 绘制页缓存
    fun drawPageBiFengCache(
        canvasForCache: Canvas,
        liveCanvas: Canvas,
        cache: PageCache,
        page: Int
    ) {

        // 重绘逻辑：从索引获取该页所有线，取脏的部分重绘
        val lines: List<List<WritingPenEvent>>? = getDrawLines(page, true, cache, getUnredrawnLines(cache, canvasForCache, liveCanvas, page))

        //绘制页面区域
        drawCache(canvasForCache, lines, page)


        val timeLogger = TimeLogger.instance

        timeLogger.addCheckpoint("onDraw", "getDrawLines end")
        val t3 = System.currentTimeMillis()

        AppConfig.logger.logError("xiaoyu","drawPageBiFengCache  draw line size  ${lines?.size} page $page")
        for (events in lines!!) {
            // 跳过错误数据
            if (events.size == 0) continue

            val t1 = System.currentTimeMillis()
            val pointType = events[0].pointType > 0
            // 定位线条在虚拟板上的位置
            val target: DrawTarget = boardView.lineRectMap.get(events[0].uniqueId) ?: continue


            //是否放大笔记
            val largeScale = target.isLarge

            val isTapStroke = isTapStroke(events)
            val cacheLine :PenLineCache ? = getLineCache(target.timestamp)

            // Point-type lines that are not enlarged and are not taps use the segment-bitmap path.
            // All other lines are drawn as normal strokes.
            val enableScroll = PenWhiteBoardView.bfEnabled && pointType && !largeScale && !isTapStroke
            if (enableScroll ) {
                // scrollOffset 1 switches getDrawRectF to margin padding for this line.
                cacheLine?.scrollOffset = 1

               drawBiFengLine(events, canvasForCache, liveCanvas, page, cache)
            } else {
                // On the normal stroke path the dirty mark is cleared right after drawing.
                drawLineOnCanvas(events, canvasForCache, cache, page)

                if (cacheLine != null) {
                    cacheLine.scrollOffset = 0
                }
                // 清除这条线的脏标记
                cache.removeDirty(events[0].uniqueId)
            }
        }
        // 标记所有脏重绘完成
        cache.markRedrawn()
        // Records the end of the BiFeng page pass for the "onDraw" timing log.
        timeLogger.addCheckpoint("onDraw", "drawPagePenCache finish")
    }


}
