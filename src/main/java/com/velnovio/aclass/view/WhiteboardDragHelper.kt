/*
 * Turns touch events on a whiteboard host into hover, drag and selection-frame updates for board
 * items. On down it gathers items from the current page and the pages on either side, hit-tests
 * them and ranks the hits with DetailZOrderComparator. The top hit becomes currentId, move events
 * shift that item by the pointer delta, and up commits it as lastSelectedId. findObject builds a
 * fresh wrapper from the host's objIdMap or pageGraphMap on each call. A tool observer is
 * registered in init, and release must be called to unregister it.
 */
package com.velnovio.aclass.view

import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.whiteboard.WhiteboardItem
import com.common.entity.protomsg.CwPageStateMsg
import com.velnovio.base.utils.DimensionUtils
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.whiteboard.DraggableDetailBoard
import com.jalnelia.aclass.view.whiteboard.PenStrokeBoard
import com.jalnelia.aclass.view.whiteboard.WhiteboardItem as Selectable
import com.jalnelia.aclass.view.whiteboard.WritingPenData
import com.jalnelia.rtc.pellemex.LegacyLogger

/**
 * Coordinates detail dragging and selection display on the whiteboard.
 */
class WhiteboardDragHelper(private val whiteBoardView: BoardHost) {
    private val tag = "DragHelper"

    var dragActive = false
        private set

    /**
     * Rebuilt by collectNearby before every hit query; it is cleared and refilled rather than
     * reallocated.
     */
    private val nearbyObjects = ArrayList<WhiteboardItem>() // 附近对象集合

    /**
     * Pointer position from the previous event in content coordinates, used to compute each move's
     * delta.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0

    /**
     * Position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private var downX = 0
    private var downY = 0

    // 手指按下id
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    /**
     * Set to 1 on down and reset to 0 by the first real move, so only that first move passes state
     * 1 to copyWithColor or dragDetail.
     */
    private var touchState = 0

    /**
     * Time of the last up on an already selected item; a second such up within 200 ms is logged as
     * a double click.
     */
    private var lastClickTime = 0L

    /**
     * Id committed at the last up; updateHover uses it to unhover the previously selected item.
     */
    private var lastSelectedId = BoardRectHelper.noObjectId

    /**
     * Id hit at the last down; noObjectId means moves are ignored.
     */
    private var currentId = BoardRectHelper.noObjectId

    private val objIdMap = whiteBoardView.objIdMap
    private val pageObjMap = whiteBoardView.pageObjMap

    private val hitRect = RectF()

    /** 当前页码 */
    private val currentPage get() = whiteBoardView.curPage

    private val selfUid = CourseSession.getSelfUid()

    /**
     * Added to touch y so hit tests use board coordinates: a touch at y 100 with scrollY 400 is
     * tested at 500.
     */
    private val scrollYOffset get() = (whiteBoardView as View).scrollY

    /** 选择框界面 */
    val selectionView = SelectedViewContainer(whiteBoardView)

    lateinit var whenPenUpdate: Observer<Int>

    init {
        (whiteBoardView as ViewGroup).addView(selectionView)

        // Hides the selection unless the value is 1 and neither mode is active
        whenPenUpdate = Observer {
            // Only tool value 1, with neither courseware nor eraser mode, keeps the selection;
            // otherwise currentId is also cleared, so a following move does nothing.
            if (it != 1 || CourseSession.isCourseWareVisible() || CourseSession.isEraserMode()) {
                selectionView.hideAll()
                currentId = BoardRectHelper.noObjectId
            }
        }

        // observeForever is not tied to a lifecycle, so the LiveData keeps this observer until
        // release removes it.
        CourseSession.getInstance()?.toolLive?.observeForever(whenPenUpdate)
    }

    fun release() {
        selectionView?.release()
        CourseSession.getInstance()?.toolLive?.removeObserver(whenPenUpdate)
    }

    fun onTouchEvent(event: MotionEvent) {
        val x = event.x.toInt()
        // Only y is shifted by scroll; x is used as the view reports it.
        val y = event.y.toInt() + scrollYOffset

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                //定位按下得手指
                activePointerId = event.getPointerId(0)

                lastTouchX = x
                lastTouchY = y
                downX = x
                downY = y

                updateHover(x, y) // 检查鼠标位置

                touchState = 1
            }
            MotionEvent.ACTION_MOVE -> {
                if (currentId == BoardRectHelper.noObjectId) {
                    return
                }
                // Skipping zero movement also keeps touchState at 1 until the pointer really
                // moves.
                if (lastTouchX == x && lastTouchY == y) return
                val pointerId = event.getPointerId(0)
                // Moves are followed only while the pointer at index 0 is the one that went down.
                if (activePointerId != pointerId) return
                val state = touchState
                touchState = 0
                val item = findObject(currentId)
                // An item whose id is 0 is not dragged.
                if (item == null || item.id == 0L) return
                // With the last point (100,500) and the current point (110,496), the delta is
                // (10,-4).
                val offsetX = x - lastTouchX
                val offsetY = y - lastTouchY
                lastTouchX = x
                lastTouchY = y
                // Type 111 items are shifted through dragDetail and the same wrapper is
                // reselected; other types are reselected using the item copyWithColor returns.
                if (item.objectType == 111) {
                    dragDetail(item, offsetX, offsetY, state)
                    applySelect(item)
                } else {
                    applySelect(item.copyWithColor(offsetX, offsetY, state))
                }
            }
            MotionEvent.ACTION_UP -> {
                // The first up on a new item commits it and redraws; later ups on the same item
                // only feed the double-click check.
                if (currentId != lastSelectedId) { // 选择对象的id
                    lastSelectedId = currentId
                    invalidateView()
                } else if (currentId != BoardRectHelper.noObjectId) {
                    val now = System.currentTimeMillis()
                    // Ups at 1000 ms and 1150 ms fall inside the 200 ms window and are logged.
                    if (now <= lastClickTime + 200) {
                        LegacyLogger.warn("WhiteBoardView", "double click obj id is $currentId")
                    }
                    lastClickTime = now
                }

                // downX and downY hold the down point in content coordinates, so isClick is true
                // only for an up at the same point as the down. Only a moved item is sent again.
                val isClick = downX == x && downY == y
                if (currentId != BoardRectHelper.noObjectId && !isClick) {
                    val item = findObject(currentId)
                    onClick(item)  // 点击事件的处理
                }
            }
        }
    }

    /**
     * Returns nothing; the result of copyWithColor is discarded, so only its effect on detail
     * counts.
     */
    fun dragDetail(detail: WhiteboardItem, dx: Int, dy: Int, state: Int) {
        detail.copyWithColor(dx, dy, state)
    }

    /**
     * Picks the topmost item at the point, unhovers the previous selection, hovers the new one,
     * and redraws only when switching between two real items.
     */
    private fun updateHover(x: Int, y: Int) {
        currentId = findNearestObjId(x, y)
        var item = findObject(currentId)

        if (currentId != BoardRectHelper.noObjectId) {
            // The returned id is not used here.
            hitObjId(item, x, y)
        }

        if (lastSelectedId != currentId) {
            item = findObject(lastSelectedId)
            item?.let { setHover(false, it) }
        }

        if (currentId != BoardRectHelper.noObjectId) {
            item = findObject(currentId)
            item?.let { setHover(true, it) }
        }

        /** 通知刷新 */
        if (currentId != BoardRectHelper.noObjectId &&
            lastSelectedId != BoardRectHelper.noObjectId &&
            currentId != lastSelectedId
        ) {
            invalidateView()
        }
    }

    /**
     * Both branches call reset2; a null item is ignored.
     */
    fun onClick(item: WhiteboardItem?) {
        if (item == null) {
            return
        }
        if (item.objectType == 111) {
            item.reset2()
        } else {
            item.reset2()
        }
    }

    /**
     * Locks or unlocks the item and adds or removes its selection frame; the cast requires the
     * item to also be a Selectable.
     */
    fun setHover(hovered: Boolean, item: WhiteboardItem) {
        if (hovered) {
            item.setLocked(true)
            selectionView?.setSelectDetail(item as Selectable)
        } else {
            item.setLocked(false)
            selectionView?.removeSelection(item as Selectable)
        }
    }

    /**
     * Reapplies the selection frame for the current item when there is no board or it is not being
     * dragged; during a drag the frame is left unchanged.
     */
    fun refreshSelection(board: CwPageStateMsg.DetailBoard?) {
        if (board == null || !board.isDrag) {
            if (currentId != BoardRectHelper.noObjectId) {
                findObject(currentId)?.let { selectionView.setSelectDetail(it as Selectable) }
            }
            if (lastSelectedId != BoardRectHelper.noObjectId && lastSelectedId != currentId) {
                findObject(currentId)?.let { selectionView.setSelectDetail(it as Selectable) }
            }
        }
    }

    private fun applySelect(item: WhiteboardItem?) {
        selectionView?.setSelectDetail(item as Selectable)
    }

    /**
     * Ids that fit in an Int are first tried in objIdMap as detail boards; any id not found there
     * falls through to pageGraphMap as a pen stroke, so id 5 missing from objIdMap is looked up as
     * pageGraphMap[5].
     */
    fun findObject(id: Long): WhiteboardItem? {
        // noHitId is the "no hit" sentinel returned by the hit tests, so it is never looked
        // up.
        if (id == BoardRectHelper.noHitId) {
            return null
        }
        if (id <= Int.MAX_VALUE) {
            val intId = id.toInt()
            objIdMap[intId]?.let { detail ->
                return DraggableDetailBoard(detail, whiteBoardView)
            }
        }
        val penData = whiteBoardView.pageGraphMap[id]
        return penData?.let { data: WritingPenData ->
            PenStrokeBoard(data.penRect, data.penEvent, whiteBoardView)
        }
    }

    /**
     * Walks pages from currentPage+1 down to currentPage-1, so page 4 visits 5, 4 and 3. For each
     * page it adds detail boards and then the pen strokes on that page; the whole pen map is
     * scanned once per page.
     */
    fun collectNearby() {
        nearbyObjects.clear()
        val startPage = currentPage + 1
        var page = startPage
        val lowestPage = currentPage - 1
        while (lowestPage <= page) {
            pageObjMap[page]?.values?.forEach { b ->
                nearbyObjects += DraggableDetailBoard(b, whiteBoardView)
            }
            whiteBoardView.pageGraphMap.values.forEach { g ->
                if (g.penRect.pageIndex == page) {
                    nearbyObjects += PenStrokeBoard(g.penRect, g.penEvent, whiteBoardView)
                }
            }
            if (page == lowestPage) {
                break
            }
            page--
        }
    }

    /**
     * Keeps items that pass both the geometry test and the control check, sorts them, and returns
     * the first id, or noObjectId when nothing is hit.
     */
    fun findNearestObjId(x: Int, y: Int): Long {
        var finalId = BoardRectHelper.noObjectId
        collectNearby()
        val touchResults = ArrayList<WhiteboardItem>()
        if (nearbyObjects.isNotEmpty()) {
            nearbyObjects.forEach {
                val hitId = hitObjId(it, x, y)
                if (hitId != BoardRectHelper.noHitId) {
                    touchResults += it
                }
            }
        }
        // After sorting, type 111 items come first, then other items in descending order.
        touchResults.sortWith(DetailZOrderComparator())
        if (touchResults.size > 0) {
            val selectedObj = touchResults[0]
            finalId = selectedObj.id
            LegacyLogger.warn(
                "WhiteBoardView",
                "getNearByTouchedObjId obj id is $finalId  object type :  ${selectedObj.objectType}"
            )
        }
        return finalId
    }

    /**
     * Collects nearby items whose bounds intersect rect and that the member may control; the
     * contains check drops repeats using WhiteboardItem equality.
     */
    fun objectsInRect(rect: Rect): List<WhiteboardItem> {
        val result = ArrayList<WhiteboardItem>()
        collectNearby()
        if (nearbyObjects.isNotEmpty()) {
            nearbyObjects.forEach {
                val hitId = intersectId(it, rect)
                if (hitId == BoardRectHelper.noHitId || !CourseSession.isMemberControlling(
                        it.kind,
                        whiteBoardView
                    )
                ) {
                    result.remove(it)
                } else if (!result.contains(it)) {
                    result += it
                }
            }
        }
        return result
    }

    /**
     * Combines the geometric hit with CourseSession.isMemberControlling, so an item the member
     * does not control counts as a miss.
     */
    fun hitObjId(item: WhiteboardItem?, x: Int, y: Int): Long {
        if (item == null) {
            return BoardRectHelper.noHitId
        }
        val hitId = hitTest(item, x, y)
        return if (hitId == BoardRectHelper.noHitId ||
            !CourseSession.isMemberControlling(item.kind, whiteBoardView)
        ) {
            BoardRectHelper.noHitId
        } else {
            hitId
        }
    }

    fun hitTest(item: WhiteboardItem?, x: Int, y: Int): Long {
        if (item == null) {
            return BoardRectHelper.noHitId
        }
        val rect = item.bounds2
        // Visible items of type 2 or 3 get a 10 dp margin through expandRect before the
        // containment test.
        if ((item.objectType == 2 || item.objectType == 3) && item.isVisible) {
            val extra = DimensionUtils.dpToPx(whiteBoardView.context, 10F)
            BoardRectHelper.expandRect(rect, extra.toFloat())
        }
        if (rect.contains(x, y)) {
            return item.id
        }
        return BoardRectHelper.noHitId
    }

    /**
     * Reports a hit when the item's bounds overlap the rectangle at all, not only when the
     * rectangle contains them.
     */
    fun intersectId(item: WhiteboardItem?, rect: Rect): Long {
        if (item == null) {
            return BoardRectHelper.noHitId
        }
        if (item.bounds2.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
            return item.id
        }
        return BoardRectHelper.noHitId
    }

    private fun invalidateView() {
        (whiteBoardView as View).invalidate()
    }

     fun setDragActiveValue(value: Boolean) {
        dragActive = value
    }

    /**
     * Sorting is ascending, so returning -1 puts o1 first: type 111 precedes everything, and among
     * the rest orders 7 and 3 place 7 first.
     */
    class DetailZOrderComparator : Comparator<WhiteboardItem> {
        override fun compare(o1: WhiteboardItem, o2: WhiteboardItem): Int {
            if (o1.objectType == 111 && o2.objectType == 111) {
                return 0
            }
            if (o1.objectType == 111) {
                return -1
            }
            if (o2.objectType == 111) {
                return 1
            }
            if (o1.order > o2.order) {
                return -1
            }
            if (o1.order < o2.order) {
                return 1
            }
            return 0
        }
    }
}
