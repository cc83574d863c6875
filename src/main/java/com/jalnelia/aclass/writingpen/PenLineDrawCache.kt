/*
 * Renders a whole stroke into one or more cached bitmaps. draw waits while the renderer is in
 * state 2, replays all events through drawEvents, and computes the stroke's bounding rect in view
 * pixels. It splits that rect into board-height slices and paints each slice onto a pooled canvas
 * over a blank BitmapCache bitmap. Each bitmap is stored under the target's timestamp and the
 * slice index. Afterwards draw builds signs and clears the drawing flag that PenLineCache reads.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.velnovio.proxy.AppConfig
import com.cydalor.PenRenderer
import com.cydalor.StrokePoint
import com.velnovio.aclass.view.BoardHost
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

class PenLineDrawCache(
    private val cydaLor: PenRenderer,
    private val boardview: BoardHost,
    private val writingPenEvent: List<WritingPenEvent>,
    private val writingPenRect: DrawTarget,
    private val penLineCache: PenLineCache
) {

    private var rects = null as List<RectF>?

    var signs: List<StrokePoint>? = null
    private var drawCount = 0

    /**
     * Logs print the high 32 bits of this id as the unit id.
     */
    private val uniqueId = writingPenRect.timestamp

    val drawing = AtomicBoolean(false)

    fun draw() {
        drawing.set(true)
        drawCount++
        var loop = 0
        // 状态 2 为 LIVING_CALCULATING
        while (cydaLor.state.get() == 2 && loop++ < 10) {
            try {
                Thread.sleep(32)
            } catch (e: Exception) {
            } finally {
                AppConfig.logger.logError(
                    "PenLineDrawCache",
                    "drawcache found status is LIVING_CALCULATING id $uniqueId unitid ${uniqueId shr 32}"
                )
            }
        }
        // If the renderer is still in state 2 after waiting, the stroke is not drawn.
        if (cydaLor.state.get() == 2) {
            AppConfig.logSink.logInfo(
                "PenLineDrawCache",
                "drawcache found status is LIVING_CALCULATING id $uniqueId unitid ${uniqueId shr 32}"
            )
            return
        }
        // drawCount counts calls on this instance, so every draw after the first is logged.
        if (drawCount >= 2) {
            AppConfig.logger.logError(
                "PenLineDrawCache",
                " drawCacheCount $drawCount id $uniqueId unitid ${uniqueId shr 32}"
            )
        }
        // Resetting first keeps points from an earlier replay out of this one.
        cydaLor.reset()
        val boardWidth = boardview.boardWidth
        val boardHeight = boardview.boardHeight
        AppConfig.logger.logDebug("PenLineDrawCache", "drawCache begin  uniqueId : $uniqueId  id : ${uniqueId shr 32}  size : ${writingPenEvent.size}  draw cache ")
        var width = 0
        var height = 0
        var startPaintY = 0F
        var startPaintX = 0F
        writingPenRect?.let {
            width = CoordConverter.scaleX(boardWidth, it.bounds.width())
            height = CoordConverter.scaleY(boardHeight, it.bounds.height())
            // Adding pageIndex virtual heights applies the same page offset that drawEvents gives
            // each point.
            startPaintY = CoordConverter.scaleYFloat(boardHeight, it.bounds.top) + boardview.virtualHeight * it.pageIndex
            startPaintX = CoordConverter.scaleXFloat(boardWidth, it.bounds.left)
        }
        val startTime = currentTimeMs()
        writingPenEvent[0].let { event0 ->
            cydaLor.pointProcessor.setSampleFlag(WritingPenEvent.colorAt(0, event0.color.toInt()))
            val pointWidth = pointWidth(event0.pointSize) * CoordConverter.toUnitX(boardWidth * 10)
            // A zero-sized rect, such as a single dot, falls back to the point width for that
            // side.
            val resultWidth = if (width == 0) pointWidth.toInt() else width
            val resultHeight = if (height == 0) pointWidth.toInt() else height
            // Events are replayed only from state 0 or 1, and the state is set to 1. Other states
            // skip the replay but still paint slices.
            if (cydaLor.state.get() == 0 || cydaLor.state.get() == 1) {
                cydaLor.state.set(1)
                drawEvents(writingPenEvent, boardWidth, boardHeight, boardview, cydaLor)
            }
            val endTime = currentTimeMs()
            val writingRect = RectF(
                startPaintX,
                startPaintY,
                startPaintX + resultWidth,
                startPaintY + resultHeight
            )
            // Shifting by margin leaves room on the left and top; the bitmap width later adds 2 ×
            // margin to cover both sides.
            writingRect.offset(-PenLineCache.margin, -PenLineCache.margin)
            // For example, a stroke 2500 high on a board 1000 high gives ceil(2.5) = 3 slices, of
            // heights 1000, 1000 and 500.
            rects = split(
                writingRect,
                RectF(
                    writingRect.left,
                    writingRect.top,
                    writingRect.right,
                    writingRect.top + boardHeight
                )
            )
            cydaLor.clearCache()
            rects?.forEachIndexed { index, rectF ->
                val arcradius: Number = if (index == 0 || index == rects!!.size - 1) PenLineCache.margin else 0
                // Extra bitmap height is margin for the first and last slices, 2 × margin for a
                // lone slice (top and bottom), and none for middle slices.
                val arcradiusStart: Number = if (index == 0 && rects!!.size == 1) {
                    PenLineCache.margin * 2
                } else {
                    arcradius
                }
                val bitmap: Bitmap? = BitmapCache.instance.createBlankBitmap(
                    uniqueId, index,
                    ((rectF.width() + PenLineCache.margin * 2).toInt()),
                    (rectF.height() + arcradiusStart.toFloat()).toInt()
                )
                if (bitmap != null) {
                    // The pooled canvas is lent to the renderer only for this slice. overlayCanvas
                    // is cleared before the canvas goes back to the pool.
                    val canvas: Canvas = CanvasCache.POOL.acquire()
                    canvas.setBitmap(bitmap)
                    cydaLor.overlayCanvas = canvas
                    cydaLor.drawNodes(
                        rectF,
                        true,
                        null,
                        penLineCache.isStrokeComplete
                    )
                    BitmapCache.instance.putBitmap(uniqueId, index, bitmap)
                    cydaLor.overlayCanvas = null
                    CanvasCache.POOL.recycle(canvas)
                } else {
                    AppConfig.logger.logError(
                        "PenLineCache",
                        "draw  cache id " + (uniqueId shr 32) + "  error  bitmap null"
                    )
                    // A null bitmap stops the remaining slices. Slices already stored stay in the
                    // cache, and signs is not rebuilt.
                    return
                }
            }
            AppConfig.logger.logError("PenLineCache", "draw  cache id " + (uniqueId shr 32) + " in time  draw   cost : " + (currentTimeMs() - startTime))
            signs = BitmapCache.instance.buildStrokePoints(writingPenEvent, boardview)
            drawing.set(false)
        }
    }

    fun split(pen: RectF, page: RectF): List<RectF> {
        // The slice count is the pen height divided by the page height, rounded up.
        val partNum = ceil(pen.height() * 1.0F / page.height())
        val parts = mutableListOf<RectF>()
        // The range excludes partNum, so a zero-height rect yields no slices and nothing is
        // painted.
        for (i in 0..<partNum.toInt()) {
            val rectF = RectF(
                pen.left,
                pen.top + i * page.height(),
                pen.right,
                pen.top + (i + 1) * page.height()
            )
            // Only the last slice can overrun the stroke, so it is clipped to the stroke's bottom.
            if (rectF.bottom > pen.bottom) {
                rectF.bottom = pen.bottom
            }
            parts.add(rectF)
        }
        return parts
    }

}
