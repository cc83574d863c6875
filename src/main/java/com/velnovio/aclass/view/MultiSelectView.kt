/*
 * Overlays the board views, lets the user drag out a rectangle that selects whiteboard items on
 * every registered board, and then drags those items together. Touch handling runs only in select
 * mode with tool type 1. On a press, onInterceptTouchEvent picks one of three paths: it starts a
 * drag if the press lands on an already selected item, passes the touch to the boards if it lands
 * on some other item, and otherwise starts a new rubber-band selection. selectedShapes, selecting
 * and dragging are shared by interception, handleDragTouch and drawing. All y values are shifted
 * by the first board's scrollY, so a board must be added before any touch or draw. Observers
 * registered in init and onAttachedToWindow clear the selection; release() unregisters them.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.base.courseSession
import com.base.whiteboard.PxxUiDataProvider
import com.base.whiteboard.WhiteboardItem
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.cydalor.StrokeLogger
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.writingpen.DrawTarget
import com.jalnelia.aclass.writingpen.WritingPenEvent
import com.valnevik.utils.MultiTouchGestureFilter
import com.jalnelia.aclass.view.whiteboard.PenStrokeBoard
import com.jalnelia.aclass.view.whiteboard.WhiteboardItem as Selectable
import com.velnovio.aclass.view.SelectedViewContainer.DashPaintFactory
import com.jalnelia.aclass.view_model.ParticipantViewModel

/**
 * 多选 View
 */
class MultiSelectView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    private lateinit var rectPaint: Paint
    private lateinit var selectRectPaintStock: Paint
    private lateinit var selectRectPaintFill: Paint

    /**
     * Last and starting touch positions, kept in board content coordinates (y already includes the
     * scroll offset).
     */
    private var lastDragX = 0
    private var lastDragY = 0
    private var startX = 0
    private var startY = 0
    private var activePointerId = 0
    /**
     * Stays true after a gesture ends while items remain selected, so the next press on one of
     * them can start a drag.
     */
    private var selecting = false
    private var dragging = false
    var firstMove = false


    /**
     * Only BoardHost children, registered once each through addView; index 0 supplies the scroll
     * offset and receives forwarded touches.
     */
    private val boardViews = ArrayList<BoardHost>()

    private var selectedShapes = mutableListOf<WhiteboardItem>()
    private val selectRect = Rect()

    /**
     * Read only in init, so changing it later does not change rectPaint's stroke width.
     */
    var dashWidth = 2f

    /**
     * The emitted value is ignored: any change unlocks every selected item, empties the selection
     * and redraws.
     */
    var observer = Observer<Int> { tool ->
        if (selectedShapes.isNotEmpty()) {
            selectedShapes.forEach {
                it.setLocked(false)
            }
            selectedShapes.clear()
            postInvalidate()
        }
    }

    var userStateObserver = Observer<CourseMember?> { member ->
        if (member == null) return@Observer
        // Clears the selection by reusing observer only when the changed member is the current
        // user and shouldEnable() is false.
        if (member.uid == courseSession.currentUserId() && !member.shouldEnable()) {
            //自己无权限时，清空选择
            observer.onChanged(0)
        }
    }

    private val dismissListener = object : PxxUiDataProvider.EmptyListener() {
        override fun onDismiss() {
            // Calls clear on each item through the Selectable type before emptying the list and
            // redrawing.
            selectedShapes.forEach {
                (it as Selectable).clear()
            }
            selectedShapes.clear()
            postInvalidate()
        }
    }

    init {
        setWillNotDraw(false)
        rectPaint = DashPaintFactory.createDashPaint(context)
        selectRectPaintStock = Paint()
        selectRectPaintFill = Paint()
        selectRectPaintStock.style = Paint.Style.STROKE
        selectRectPaintFill.style = Paint.Style.FILL

        selectRectPaintFill.color = context.resources.getColor(R.color.multi_select__rect_color)
        // Alpha 80 out of 255 makes the rectangle fill translucent, while the stroke paint stays
        // opaque.
        selectRectPaintFill.alpha = 80

        selectRectPaintStock.color = context.resources.getColor(R.color.color_03b5ad)
        rectPaint.strokeWidth = dashWidth
        // These registrations last until release() removes them; onDetachedFromWindow does not.
        CourseSession.getUiDataProvider()?.addListener(dismissListener)

        CourseSession.getInstance()?.toolLive?.observeForever(observer)
        CourseSession.getInstance()?.memberLive?.observeForever(userStateObserver)

    }


    //拖动的多笔，一笔多个点通过该方法将相对位置拖动偏移
    private fun dragSelected(dx: Int, dy: Int, flag: Int) {
        // Time is taken only to log how long making the copies took.
        val t1 = System.currentTimeMillis();
        val newCopys = ArrayList<WhiteboardItem>();
        for (shape in selectedShapes) {
            // flag is 1 only for the first move of a drag and 0 afterwards, as passed in by
            // handleDragTouch.
            newCopys.add(shape.copyWithColor(dx, dy, flag))
        }
        StrokeLogger.cache.log(6, "onDragMove cost ${System.currentTimeMillis() - t1}  selected size : ${selectedShapes.size} ")
        // The list is replaced by the copies, not changed in place, so later steps see the moved
        // items.
        selectedShapes = newCopys;

    }


    /**
     * Rebuilds the selection from scratch on each call, combining the hits from all boards.
     */
    private fun selectInRect(rect: Rect) {
        selectedShapes.clear()
        for (board in boardViews) {
            val selected = board.dragHelper.objectsInRect(rect)
            selectedShapes.addAll(selected)
        }
    }


    /**
     * True when the point falls inside any board's ivTransform hit rectangle, once that rectangle
     * is shifted into content coordinates.
     */
    private fun isHitSelected(x: Int, y: Int): Boolean {
        val selectRect = Rect()
        for (child in boardViews) {
            child.dragHelper.selectionView.shapeSelectedUIView.ivTransform.getHitRect(selectRect)
            selectRect.offset(0, getBoardScrollY())
            if (selectRect.contains(x, y)) return true
        }
        return false
    }

    /**
     * Each selected item is handed to the first board's dragHelper only, whichever board it came
     * from.
     */
    private fun moveSelected() {
        selectedShapes.forEach {
            boardViews[0].dragHelper.onClick(it)
        }

    }


    /**
     * Registers BoardHost children automatically when added, skipping ones already in boardViews.
     */
    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child is BoardHost) {
            if (!boardViews.contains(child)) {
                addBoardView(child)
            }
        }
    }

    /**
     * Returns 1 if the point hits an already selected item, 0 if it hits something on some board,
     * -1 if every board reports only the BoardRectHelper.noObjectId marker.
     */
    fun hitTestSelection(targetX: Int, targetY: Int): Int {
        var anySelectionView = false
        var onRect: Boolean
        for (child in boardViews) {
            // The safe call still yields a Long?, and a null id also counts as a hit here.
            val nearestObjId: Long? = child.dragHelper?.findNearestObjId(targetX, targetY)
            onRect = nearestObjId != null && nearestObjId == BoardRectHelper.noObjectId
            if (!onRect)
                anySelectionView = true
            if (!onRect) {
                if (selectedShapes.any { hasId(nearestObjId, it) }) return 1
            }
        }
        return if (anySelectionView) 0 else -1
    }

    /**
     * True only when l is non-null and equals the item's id.
     */
    fun hasId(l: Long?, t: WhiteboardItem): Boolean {
        return l != null && l == t.id
    }

    private fun handleDragTouch(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        // Adding scrollY converts screen y into content y; with scrollY 300, a touch at y=50 is
        // stored as 350.
        val y = event.y.toInt() + getBoardScrollY()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                lastDragX = x
                lastDragY = y
                startX = x
                startY = y
                firstMove = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves from a pointer other than the one seen on ACTION_DOWN are not handled.
                if (event.getPointerId(0) != activePointerId) return false
                // Deltas are taken from the previous move, not from the start: from (100,200) to
                // (110,195) gives dx=10, dy=-5.
                val dx = x - lastDragX
                val dy = y - lastDragY
                if (dragging) {
                    dragSelected(dx, dy, if (firstMove) 1 else 0)
                    firstMove = false
                } else {
                    // min and max keep the rectangle valid when dragging up or left: start
                    // (100,200) and current (60,250) give (60,200,100,250).
                    selectRect.set(
                        minOf(startX, x),
                        minOf(startY, y),
                        maxOf(startX, x),
                        maxOf(startY, y)
                    )
                    selectInRect(selectRect)
                }
                lastDragX = x
                lastDragY = y
            }
            MotionEvent.ACTION_UP -> {
                // An empty result ends selection mode, while a non-empty one keeps selecting true
                // for the next press.
                if (selectedShapes.size == 0) selecting = false
                if (dragging) moveSelected()

                dragging = false
                // An empty rectangle has width 0, so drawSelection stops drawing the rubber band.
                selectRect.set(0, 0, 0, 0)
                startX = 0
                startY = 0
            }
        }
        invalidate()
        return true
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Needs the context to be a ViewModelStoreOwner; a course change clears the selection
        // through the same observer.
        ViewModelProvider(context as ViewModelStoreOwner)[ParticipantViewModel::class.java].currentCwId.observeForever(observer)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val e = MotionEvent.obtain(ev)
        val tool = CourseSession.getToolType();
        // Outside select mode with tool 1, the selecting state is reset and normal interception
        // applies.
        if (!CourseSession.isSelectMode() || tool != 1) {
            selecting = false
            return super.onInterceptTouchEvent(e)
        }
        val x = e.x.toInt()
        val y = e.y.toInt() + getBoardScrollY()
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            // Presses on a selection's transform handle go to the children instead of being
            // intercepted.
            if (isHitSelected(x, y)) return super.onInterceptTouchEvent(e)
            activePointerId = e.getPointerId(0)
            lastDragX = x
            lastDragY = y

            // hasSelected is read before dragging is reset, and it depends on selecting from the
            // previous gesture.
            val hasSelected = selecting && selectedShapes.size > 0
            val ret = hitTestSelection(lastDragX, lastDragY)
            dragging = false
            // Hit on a selected item: intercept and drag. Hit on another item: drop the selection
            // and let the boards handle it. Empty space: hide board selections and start
            // rubber-band selection.
            if (ret == 1 && hasSelected) {
                dragging = true
                return true
            } else if (ret == 0) {
                selectedShapes.clear()
                selecting = false
                return super.onInterceptTouchEvent(e)
            } else {
                selectedShapes.clear()
                for (child in boardViews) {
                    child.dragHelper.selectionView.hideAll()
                }
                selecting = true
                return true
            }
        } else if (selecting) {
            return true
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val e = MotionEvent.obtain(ev)
        // Touches are consumed only during a drag or a selection started in onInterceptTouchEvent.
        if (!dragging && !selecting) return false
        if (gestureHelper.onTouchEvent(e)) {
            return true
        }
        val action = e.action

        // During multi-touch, buffered and current events go to the first board; otherwise they
        // drive drag and selection.
        if (gestureHelper.isMultiTouched) {
            gestureHelper.flushBuffers { forwardTouchToBoard(this, it) }
            e.action = action
            (boardViews[0] as View).onTouchEvent(e)
        } else {
            gestureHelper.flushBuffers { handleTouchForDrag(this, it) }
            e.action = action
            handleDragTouch(e)
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas?) {
        AppConfig.logger().e("jdoe", " MultiSelectView on draw ")
        super.dispatchDraw(canvas)
        // Drawn after the children so the rubber band and selection outlines appear on top of the
        // boards.
        drawSelection(canvas)
    }

    fun drawSelection(canvas: Canvas?) {
        canvas?.save()
        // Translating by -scrollY maps content coordinates back to the screen: a rect stored at
        // y=350 with scrollY 300 is drawn at y=50.
        canvas?.translate(0f, -getBoardScrollY().toFloat())
        if (selectRect.width() > 0) {
            canvas?.drawRect(selectRect, selectRectPaintFill)
            canvas?.drawRect(selectRect, selectRectPaintStock)
        }
        selectedShapes.forEach {
            canvas?.drawRect(it.bounds2, rectPaint)
        }
        canvas?.restore()
    }

    //删除了笔
    fun removeSelected(removeId: Long) {
        // If several items share the id, the last one is kept; all of them are removed.
        var ret: WhiteboardItem? = null
        selectedShapes.forEachIndexed { _, it ->
            if (it.id == removeId) ret = it

        }
        selectedShapes.removeIf { it.id == removeId }
        // Redraws only when the id was actually selected, and ends the dragging state only for
        // PenStrokeBoard items.
        if (ret != null) {
            if (ret is PenStrokeBoard) {
                (ret as PenStrokeBoard).setDraggingState(false)
            }
            invalidate()
        }
    }

    // 移除观察者并清空选择
    fun release() {
        // Undoes every registration made in init and onAttachedToWindow; the same
        // ViewModelStoreOwner cast applies.
        ViewModelProvider(context as ViewModelStoreOwner)[ParticipantViewModel::class.java].currentCwId.removeObserver(observer)
        CourseSession.getInstance()?.toolLive?.removeObserver(observer)
        CourseSession.getInstance()?.memberLive?.removeObserver(userStateObserver)
        CourseSession.getUiDataProvider()?.removeListener(dismissListener)
        selectedShapes.clear()
    }

    /**
     * 替换笔
     */
    fun replaceWithWritingPen(removeId: Long, writingPenRect: DrawTarget, writingPenEvents: List<WritingPenEvent>) {
        var index = -1
        var ret: WhiteboardItem? = null
        // Keeps the index of the last item with the id; if none matches, ret stays null and
        // nothing is replaced.
        selectedShapes.forEachIndexed { i, it ->
            if (it.id == removeId) {
                index = i
                ret = it
            }
        }
        if (ret is PenStrokeBoard) {
            // The new board keeps the old item's board view but takes the new draw target and
            // events, in the same list slot.
            val board =
                PenStrokeBoard(writingPenRect, writingPenEvents, (ret as PenStrokeBoard).getBoardView())
            selectedShapes[index] = board
        }
    }


    companion object {
        /**
         * Static helpers passed as flush callbacks, each receiving the view explicitly.
         */
        private fun forwardTouchToBoard(target: MultiSelectView, event: MotionEvent) {
            (target.boardViews[0] as View).onTouchEvent(event)
        }
        private fun handleTouchForDrag(target: MultiSelectView, event: MotionEvent) {
            target.handleDragTouch(event)
        }
    }


    /**
     * Initialized after the init block runs, so it must not be used from init; it is used only for
     * touch events.
     */
    private val gestureHelper = MultiTouchGestureFilter()

    fun getBoardScrollY(): Int {
        // Throws if no board has been added, because every coordinate conversion goes through
        // board 0.
        return (boardViews[0] as View).getScrollY()
    }

    fun addBoardView(boardView: BoardHost) {
        // No duplicate check here, unlike in addView.
        boardViews.add(boardView)
    }

}
