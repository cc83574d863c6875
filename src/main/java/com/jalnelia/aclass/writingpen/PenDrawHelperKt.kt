/*
 * Turns recorded pen events into renderer calls. Each event's board coordinates are scaled to view
 * pixels and shifted down by its page. The renderer gets the event's colour and width first, then
 * a down, move or up point.
 */
package com.jalnelia.aclass.writingpen

import com.cydalor.PenPoint
import com.cydalor.PenRenderer
import com.velnovio.aclass.view.BoardHost

// 笔迹绘制复用的工具函数：事件坐标转换与点位渲染。

fun currentTimeMs(): Long = System.currentTimeMillis()

/**
 * The integer product is taken before the float divide, so pointSize 2 gives 6/3 = 2.0 and
 * pointSize 4 gives 10/3 ≈ 3.33.
 */
fun pointWidth(pointSize: Int): Float = (pointSize + 1) * 2 / 3F

fun drawEvents(
    eventList: List<WritingPenEvent>,
    boardWidth: Int,
    boardHeight: Int,
    boardview: BoardHost,
    cydaLor: PenRenderer
) {
    eventList.forEach { event ->
        val pageOffset = event.page * boardview.virtualHeight
        cydaLor.pointProcessor.setSampleFlag(WritingPenEvent.colorAt(0, event.color.toInt()))
        val width = pointWidth(event.pointSize) * CoordConverter.toUnitX(boardWidth * 10)
        cydaLor.pointProcessor.setBaseWidth(width)
        val startX = CoordConverter.scaleX(boardWidth, event.x1)
        val startY = pageOffset + CoordConverter.scaleY(boardHeight, event.y1)
        val endX = CoordConverter.scaleX(boardWidth, event.x2)
        val endY = pageOffset + CoordConverter.scaleY(boardHeight, event.y2)
        val pointType = event.pointType
        // Type -1 is skipped, 1 starts a stroke, 2 continues it and 3 ends it; any other value
        // sends nothing to the renderer.
        when (pointType) {
            -1 -> return@forEach
            1 -> {
                if (startX == endX && startY == endY) {
                    cydaLor.onPointDown(PenPoint(endX, endY, 0F, 0, pointType.toInt()))
                } else {
                    cydaLor.onPointDown(PenPoint(startX, startY, 0F, 0, pointType.toInt()))
                }
            }
            2 -> cydaLor.onPoint(PenPoint(endX, endY, 0F, 0, pointType.toInt()))
            3 -> cydaLor.onPointUp(PenPoint(endX, endY, 0F, 0, pointType.toInt()))
        }
    }
}
