/*
 * Owns one stroke's events and the objects that draw it. PenLineDrawCache renders the whole stroke
 * into cached bitmaps, LinePenCache draws a live copy of the events onto a canvas, and
 * StrokeRenderer draws paths. liveEvents mirrors writingPenEvent: reset rebuilds it, and
 * onPointAdded appends the newest event. Both recompute whether the stroke is complete. Bitmap
 * lookups go through BitmapCache under uniqueId, which starts at -1.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import com.velnovio.proxy.AppConfig
import com.cydalor.PenRenderer
import com.cydalor.StrokePoint
import com.velnovio.aclass.view.BoardHost
import java.util.LinkedList

open class PenLineCache(
    val boardview: BoardHost,
    val writingPenEvent: List<WritingPenEvent>,
    val writingPenRect: DrawTarget
) {


    var uniqueId: Long = -1L
        set(value) {
            field = value

            // Setting the id also copies the first event's unitId into the renderer. first()
            // throws if the event list is empty.
            cydaLor.index = writingPenEvent.first().unitId
        }
    var cydaLor = PenRenderer()
    var scrollOffset: Int = 0

    private var strokeComplete: Boolean = checkStrokeComplete()

    val isStrokeComplete get() = this.strokeComplete

    private val liveEvents = ArrayList<WritingPenEvent>()

    private val livePenCache =
        StrokeRenderer(boardview, writingPenEvent, writingPenRect)

    private val drawCache =
        PenLineDrawCache(cydaLor, boardview, writingPenEvent, writingPenRect, this)
    private val liveDrawer =
        LinePenCache(cydaLor, boardview, liveEvents, writingPenRect, this)

    init {
        // liveDrawer was built with this same list while it was still empty, so it sees the events
        // added here.
        liveEvents.addAll(writingPenEvent)
    }

    fun release() {
        liveDrawer.releaseBitmaps()
        removeUniqueId(uniqueId)
    }

    open fun redraw() {
        drawCache.draw()
    }

    fun drawLive(liveCanvas: Canvas, live: Boolean, topId: Int, bottomId: Int) {
        liveDrawer.drawPage(liveCanvas, live, topId, bottomId)
    }

    fun drawStroke(
        live: Boolean,
        topId: Int,
        bottomId: Int,
        page: Int,
        mLinePaint: Paint,
        linePath: Path,
        canvas: Canvas
    ) {
        livePenCache.draw(live, topId, bottomId, page, mLinePaint, linePath, canvas)
    }

    val cacheBitmapCount: Int
        get() = BitmapCache.instance.countPages(uniqueId)

    open val bitmap
        get() = BitmapCache.instance.getBitmap(uniqueId, 0)

    val pointMap: MutableMap<Int, PointF> by lazy {
        LinkedHashMap()
    }

    /**
     * True while drawCache.drawing is false, which PenLineDrawCache.draw sets back only after all
     * slices are painted.
     */
    val isDrawing get() = !drawCache.drawing.get()

    companion object {

        val margin: Float = 20F
        // The widening is 12 when the config flag is on, otherwise 8.
        val expandWidth: Float = if (AppConfig.isBiFengEnabled()) 12f else 8f

        val uniqueIds: LinkedList<Long> = LinkedList()

        fun removeUniqueId(uniqueId: Long) {
            uniqueIds.remove(uniqueId)
        }
    }

    /**
     * The live origin is the rect's top-left in view pixels, pulled back by margin (20). This
     * matches the margin offset applied to the cached bitmap's rect.
     */
    open val liveX get() = CoordConverter.scaleXFloat(boardview.boardWidth, writingPenRect.bounds.left) - margin

    open val liveY get() = CoordConverter.scaleYFloat(boardview.boardHeight, writingPenRect.bounds.top) - margin

    private val ids: MutableList<Long> = mutableListOf()

    fun checkStrokeComplete(): Boolean {
        // Complete means the first event is a down (1) and the last is an up (3). An empty list
        // gives false.
        return writingPenEvent.lastOrNull()?.pointType == 3 && writingPenEvent.firstOrNull()?.pointType == 1
    }

    open fun reset() {
        liveEvents.clear()
        strokeComplete = checkStrokeComplete()
        liveEvents.addAll(writingPenEvent)
    }

    open fun onPointAdded(addIndex: Int) {
        strokeComplete = checkStrokeComplete()
        // Only the last event of writingPenEvent is appended, so a new event must already be in
        // that list, with one call per event.
        liveEvents.add(writingPenEvent.last())
    }

    val signs: List<StrokePoint>?
        get() = drawCache.signs

    fun setSigns(sign: List<StrokePoint>) {
        drawCache.signs = sign
    }

}
