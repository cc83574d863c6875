package com.jalnelia.aclass.writingpen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.velnovio.aclass.view.BoardHost

/**
 * Draws one pen line into a page cache: each segment as a quadratic curve through its start point
 * to the segment middle, as the board draws live lines. Without a redraw only the events added
 * since the last draw of that page are drawn.
 */
class StrokeRenderer(
    private val board: BoardHost,
    private val events: List<WritingPenEvent>,
    private val target: DrawTarget
) {
    private val rects: MutableMap<Int, RectF> = HashMap()
    private val drawnByPage: MutableMap<Int, Int> = HashMap()

    fun target(): DrawTarget = target

    fun board(): BoardHost = board

    fun events(): List<WritingPenEvent> = events

    /** Where the line lies on each page it was drawn to. */
    fun pageRects(): MutableMap<Int, RectF> = rects

    /**
     * width and height are the size of the page cache; page is the page it holds.
     */
    fun draw(redraw: Boolean, page: Int, width: Int, height: Int, paint: Paint, path: Path, canvas: Canvas) {
        if (board.boardWidth <= 0 || width <= 0) return
        val scale = width.toFloat() / board.boardWidth
        val from = if (redraw) 0 else (drawnByPage[page] ?: 0)
        val start = if (from > 0) from - 1 else 0
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        var lastX = Float.NaN
        var lastY = 0f
        for (i in start until events.size) {
            val event = events[i]
            if (event.deleted) continue
            val offsetY = (event.page * board.virtualHeight - page * board.boardHeight) * scale
            val x1 = CoordConverter.scaleXFloat(width, event.x1)
            val y1 = CoordConverter.scaleYFloat(height, event.y1) + offsetY
            val x2 = CoordConverter.scaleXFloat(width, event.x2)
            val y2 = CoordConverter.scaleYFloat(height, event.y2) + offsetY
            if (lastX.isNaN()) {
                lastX = x1
                lastY = y1
            }
            paint.color = WritingPenEvent.colorAt(0, event.color.toInt())
            paint.strokeWidth = event.pointSize * CoordConverter.toUnitX(width * 10)
            path.reset()
            path.moveTo(lastX, lastY)
            val midX = (x1 + x2) / 2
            val midY = (y1 + y2) / 2
            path.quadTo(x1, y1, midX, midY)
            // The last point of the line closes the curve on it.
            if (event.pointType == 3) path.lineTo(x2, y2)
            canvas.drawPath(path, paint)
            lastX = midX
            lastY = midY
        }
        drawnByPage[page] = events.size
    }
}

/** The cache entry of a line drawn with the normal pen is its renderer. */
typealias LineCacheEntry = StrokeRenderer
