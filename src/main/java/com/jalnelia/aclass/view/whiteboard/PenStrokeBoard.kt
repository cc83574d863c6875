/*
 * Wraps one handwritten stroke, a DrawTarget box plus its WritingPenEvent list, as a whiteboard
 * item. getBounds2 turns the box's standard coordinates into board pixels, stacking pages
 * vertically. copyWithColor moves the stroke in place by shifting every event and the box, then
 * uses wrapPagePosition and normalizePage to carry y across a page boundary before redrawing.
 * reset2 reissues the stroke under a new id: it erases the old id, moves the bitmap and pen caches
 * to the new one, and re-adds pooled copies of the events. clear sends a single erase event for
 * the current id.
 */
package com.jalnelia.aclass.view.whiteboard

import android.graphics.Rect

import com.base.whiteboard.WhiteboardItem as BaseWhiteboardItem
import com.common.entity.protomsg.CwPageStateMsg
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.writingpen.BitmapCache
import com.jalnelia.aclass.writingpen.CoordConverter
import com.jalnelia.aclass.writingpen.DrawTarget
import com.jalnelia.aclass.writingpen.ErasePenEvent
import com.jalnelia.aclass.writingpen.PenLineCache
import com.jalnelia.aclass.writingpen.PenWhiteBoardView
import com.jalnelia.aclass.writingpen.WritingPenEvent
import com.velnovio.aclass.view.BoardHost
import com.velnovio.aclass.view.BoardRectHelper

/**
 * 新的板书白板
 */
class PenStrokeBoard(
    private val touchRect: DrawTarget,
    private var penEvents: List<WritingPenEvent>,
    private val boardView: BoardHost
) : BaseWhiteboardItem, WhiteboardItem {
    /**
     * Written by setLocked and setDraggingState and read back by isVisible.
     */
    private var isDragging = false
    // 自身的rect
    private val rect = Rect()
    /**
     * Reused across calls, so getBounds2 returns the same Rect each time and a caller's earlier
     * result is overwritten by the next call.
     */
    private val tempRect = Rect()
    private val userId = CourseSession.getSelfUid()

    override fun getBounds2(): Rect {
        var l = CoordConverter.scaleX(boardView.getBoardWidth(), touchRect.bounds.left)
        var t = CoordConverter.scaleY(boardView.getBoardHeight(), touchRect.bounds.top)
        // Pages stack vertically, e.g. pageIndex 2 at a virtual height of 800 adds 1600 pixels.
        t += (touchRect.pageIndex * boardView.getVirtualHeight())
        var r = CoordConverter.scaleX(boardView.getBoardWidth(), touchRect.bounds.right)
        var b = CoordConverter.scaleY(boardView.getBoardHeight(), touchRect.bounds.bottom)
        b += (touchRect.pageIndex * boardView.getVirtualHeight())
        rect.set(l, t, r, b)
        // The box grows by the pen width only while PenWhiteBoardView.isExpandByPenWidth is set.
        BoardRectHelper.expandRect(
            rect,
            if (PenWhiteBoardView.isExpandByPenWidth) {
                PenLineCache.expandWidth
            } else {
                0f
            }
        )
        // min/max reorder the edges so left ≤ right and top ≤ bottom even when scaling or
        // expansion inverted them.
        l = Math.min(rect.left, rect.right)
        t = Math.min(rect.top, rect.bottom)
        r = Math.max(rect.left, rect.right)
        b = Math.max(rect.top, rect.bottom)
        tempRect.set(l, t, r, b)
        return tempRect
    }

    override fun clear() {
        val event = ErasePenEvent()
        event.uniqueId = touchRect.timestamp
        // The erase targets the stroke by its timestamp; with no course session or courseware view
        // nothing is sent.
        CourseSession.getInstance()?.courseWareView?.sendLocalPenEvent(touchRect.sourceId, event)
    }

    fun wrapPagePosition(event: WritingPenEvent) {
        // Board type 1 uses a fixed page height of 10800 standard units, types 2 and 3 derive it
        // from the virtual height, and other types are left alone. Only y1 is tested, y2 shifts by
        // the same amount, and at most one page is crossed per call, e.g. type 1 with y1 11000
        // becomes page + 1, y1 200.
        when (boardView.getBoardType()) {
            1 -> {
                val max = 10800
                if (event.y1 < 0) {
                    event.page--
                    event.y1 += max
                    event.y2 += max
                } else if (event.y1 > max) {
                    event.page++
                    event.y1 -= max
                    event.y2 -= max
                }
            }

            2, 3 -> {
                val maxY = CoordConverter.localToStdY(boardView.getBoardHeight(), boardView.getVirtualHeight())
                if (event.y1 < 0) {
                    event.page--
                    event.y1 = event.y1 + maxY
                    event.y2 = event.y2 + maxY
                } else if (event.y1 > maxY) {
                    event.page++
                    event.y1 -= maxY
                    event.y2 -= maxY
                }
            }
        }
    }

    override fun reset2() {
        // The shared counter on CourseSession is bumped so each reset gets a fresh unit id.
        val newUnitId = ++CourseSession.sDefaultMode
        val events = penEvents
        val fakeEvent = ErasePenEvent()
        val oldStrokeId = touchRect.timestamp
        // Reads events[0], so the stroke must hold at least one event or this throws.
        fakeEvent.uniqueId = events[0].getUniqueId()
        fakeEvent.srcId = touchRect.sourceId
        fakeEvent.boardId = touchRect.boardId
        // The new id packs the unit id into the upper 32 bits and the user id into the lower, e.g.
        // unit 5, user 7 gives 21474836487.
        touchRect.timestamp = (newUnitId.toLong() shl 32) or userId.toLong()
        // Caches and the viewport move to the new id before the erase of the old id is added.
        cacheStroke(oldStrokeId, touchRect.timestamp)
        boardView.onViewportChanged(oldStrokeId, touchRect.timestamp)
        boardView.addStroke(fakeEvent)

        val pageView = CourseSession.getInstance()?.courseWareView?.getPageViewById(events[0].boardId)

        pageView?.getCurrOffset()
        val newEvents = ArrayList<WritingPenEvent>()

        for (oldEvent in events) {
            // Copies come from the pool and are re-tagged with this user as source; the old events
            // also take the new unit id.
            val newEvent = WritingPenEvent.POOL.acquire()
            oldEvent.unitId = newUnitId
            newEvent.unitId = newUnitId
            newEvent.x1 = oldEvent.x1
            newEvent.y1 = oldEvent.y1
            newEvent.x2 = oldEvent.x2
            newEvent.y2 = oldEvent.y2
            newEvent.color = oldEvent.color
            newEvent.page = oldEvent.page
            newEvent.flag = oldEvent.flag
            newEvent.boardId = oldEvent.boardId
            newEvent.srcId = userId
            newEvent.width = oldEvent.width
            newEvent.pointType = oldEvent.pointType
            newEvent.isVirtual = oldEvent.isVirtual
            newEvent.eventSource = 3
            newEvent.isRealTime = 0
            newEvent.index = oldEvent.index
            newEvent.pressure = oldEvent.pressure
            newEvent.inputType = oldEvent.inputType
            newEvent.version = oldEvent.version
            newEvents.add(newEvent)
            boardView.addStroke(newEvent)
        }

        // The item now refers to the pooled copies rather than the originals.
        penEvents = newEvents
    }

    override fun copyWithColor(
        dx: Int,
        dy: Int,
        color: Int
    ): BaseWhiteboardItem {
        // Unlike DraggableDetailBoard, this moves the existing events and returns this; color is
        // only passed on to drawEvents.
        val transformX: Int = CoordConverter.localToStdX(boardView.getBoardWidth(), dx)
        val transformY: Int = CoordConverter.localToStdY(boardView.getBoardHeight(), dy)
        val targetEvents = ArrayList<WritingPenEvent>()
        for (oldEvent in penEvents) {
            oldEvent.x1 += transformX
            oldEvent.x2 += transformX
            oldEvent.y1 += transformY
            oldEvent.y2 += transformY

            targetEvents.add(oldEvent)
            wrapPagePosition(oldEvent)
        }
        touchRect.bounds.offset(transformX, transformY)
        normalizePage(touchRect)
        // The host is cast to PenWhiteBoardView, so any other BoardHost throws here.
        val view = boardView as PenWhiteBoardView
        view.drawEvents(targetEvents, color)
        view.postInvalidate()
        return this
    }

    /**
     * Moves the box across one page boundary by the same rule as wrapPagePosition, deciding on its
     * top edge.
     */
    fun normalizePage(targetRect: DrawTarget) {
        val rect = targetRect.bounds
        when (boardView.getBoardType()) {
            1 -> {
                val max = 10800
                if (rect.top < 0) {
                    targetRect.pageIndex--
                    rect.top += max
                    rect.bottom += max
                } else if (rect.top > max) {
                    targetRect.pageIndex++
                    rect.top -= max
                    rect.bottom -= max
                }
            }

            2, 3 -> {
                val maxY = CoordConverter.localToStdY(boardView.getBoardHeight(), boardView.getVirtualHeight())
                if (rect.top < 0) {
                    targetRect.pageIndex--
                    rect.top = rect.top + maxY
                    rect.bottom = rect.bottom + maxY
                } else if (rect.top > maxY) {
                    targetRect.pageIndex++
                    rect.top = rect.top - maxY
                    rect.bottom = rect.bottom - maxY
                }
            }
        }
    }

    fun cacheStroke(oldId: Long, newId: Long) {
        val cache = BitmapCache.instance
        // The cached bitmap keyed by the old id is re-keyed to the new one.
        cache.updateCache(oldId, newId, boardView)
        // 绘制新的线
        val penCache = boardView.getPenCacheManager().getLineCache(oldId)
        // The pen attributes of the old line are registered under the new id only if a line cache
        // exists for it.
        val pen = penCache?.cydaLor
        if (pen != null) {
            boardView.getPenCacheManager().onPen(newId, pen)
        }
    }

    override fun getObjectType(): Int = CwPageStateMsg.DetailBoard.ObjectType_GRAPH

    override fun setScale(value: Float) {

    }

    override fun setLocked(locked: Boolean) {
        isDragging = locked
    }

    /**
     * The id is the stroke timestamp, so it changes after reset2.
     */
    override fun getId(): Long = touchRect.timestamp

    override fun getRect(): Rect = getBounds2()

    override fun getType(): Int = getObjectType()

    /**
     * Strokes always report order 0 and layer 0.
     */
    override fun getOrder(): Int = 0

    override fun getLayer(): Int = 0

    fun getBoardView(): BoardHost = boardView

    override fun getKind(): Int = touchRect.sourceId

    override fun isVisible(): Boolean = isDragging

    fun setDraggingState(state: Boolean) {
        isDragging = state
    }
}
