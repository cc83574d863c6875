/*
 * Computes padded bounding rectangles for whiteboard board objects. boardObjectRect converts an
 * object's stored position and size through CoordConverter using the host's board size. It stacks
 * pages vertically by adding page times virtualHeight, pads the box with expandRect, and orders it
 * so left ≤ right and top ≤ bottom. Both rectangles are shared object state, so every call
 * overwrites the Rect returned by the previous one.
 */
package com.velnovio.aclass.view

import android.graphics.Rect
import com.common.entity.protomsg.CwPageStateMsg
import com.jalnelia.aclass.writingpen.CoordConverter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object BoardRectHelper {

/**
 * Value of an int hit id when nothing was hit (noHitId as int).
 */
const val NO_HIT = -1

/**
 * Id that stands for no selected object.
 */
@JvmField
val noObjectId = -1L

/**
 * Mutable, unlike noObjectId; it starts at the same -1L.
 */
@JvmField
var noHitId = -1L

/**
 * Reused by every call: boardObjectRect returns resultRect itself, so a caller that keeps the
 * result must copy it before the next call.
 */
private val resultRect = Rect()
private val scratchRect = Rect()

@JvmStatic
fun expandRect(dstRect: Rect, expand: Float) {
    val rectWidth = dstRect.right - dstRect.left
    val rectHeight = dstRect.bottom - dstRect.top
    val absRectWidth = abs(rectWidth)
    val widthSign = if (rectWidth >= 0) 1 else -1
    val minRectPixel = 30
    if (absRectWidth < minRectPixel) {
        val addWidth = (minRectPixel - absRectWidth) * widthSign / 2
        dstRect.left -= addWidth
        dstRect.right = dstRect.right + addWidth
    }
    dstRect.left -= (expand * widthSign).toInt()
    dstRect.right += (expand * widthSign).toInt()
    val rectHeightAbs = abs(rectHeight)
    val heightSign = if (rectHeight < 0) -1 else 1
    if (rectHeightAbs < minRectPixel) {
        val addHeight = (minRectPixel - rectHeightAbs) * heightSign / 2
        dstRect.top -= addHeight
        dstRect.bottom = dstRect.bottom + addHeight
    }
    dstRect.top -= (expand * heightSign).toInt()
    dstRect.bottom += (expand * heightSign).toInt()
}

@JvmStatic
fun boardObjectRect(host: BoardHost, boardObject: CwPageStateMsg.DetailBoard): Rect { with(host) {
    val objectType = boardObject.object_type
    // Object types other than 1, 2, 3, 5, 6, 7 and 111 get a fresh empty Rect, and resultRect is
    // left unchanged.
    if (objectType != 3 && objectType != 1 && objectType != 2 && objectType != 5 && objectType != 6 && objectType != 7 && objectType != 111) {
        return Rect()
    }
    var minX = 0
    var minY = 0
    var maxX = 0
    var maxY = 0
    val scale = CoordConverter.toUnitX(boardWidth * 10)
    // Type 1 converts only the position; width and height are added without conversion.
    if (objectType == 1) {
        val centerX = CoordConverter.scaleX(boardWidth, boardObject.pos_x)
        val centerY =
            CoordConverter.scaleY(boardHeight, boardObject.pos_y) + boardObject.page * virtualHeight
        minX = centerX
        minY = centerY
        maxX = centerX + boardObject.width
        maxY = centerY + boardObject.height
    } else if (objectType == 3) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.point1.x)
        minY =
            CoordConverter.scaleY(boardHeight, boardObject.point1.y) + boardObject.point1.p * virtualHeight
        maxX = CoordConverter.scaleX(boardWidth, boardObject.point2.x)
        maxY =
            CoordConverter.scaleY(boardHeight, boardObject.point2.y) + boardObject.point2.p * virtualHeight
    } else if (objectType == 2) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.pos_x)
        minY =
            CoordConverter.scaleY(boardHeight, boardObject.pos_y) + boardObject.page * virtualHeight
        maxX = minX + CoordConverter.scaleX(boardWidth, boardObject.width)
        maxY = minY + CoordConverter.scaleY(boardHeight, boardObject.height)
    } else if (objectType == 5) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.pos_x)
        minY =
            CoordConverter.scaleY(boardHeight, boardObject.pos_y) + boardObject.page * virtualHeight
        maxX = minX + CoordConverter.scaleX(boardWidth, 5220)
        maxY = minY + CoordConverter.scaleY(boardHeight, 1040L)
    } else if (objectType == 6) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.pos_x)
        minY =
            CoordConverter.scaleY(boardHeight, boardObject.pos_y) + boardObject.page * virtualHeight
        maxX = minX + CoordConverter.scaleX(boardWidth, 2560)
        maxY = minY + CoordConverter.scaleY(boardHeight, 1440L)
    } else if (objectType == 7) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.pos_x)
        minY =
            CoordConverter.scaleY(boardHeight, boardObject.pos_y) + boardObject.page * virtualHeight
        maxX = minX + CoordConverter.scaleX(boardWidth, 19200)
        maxY = minY + CoordConverter.scaleY(boardHeight, 10800L)
    } else if (objectType == 111) {
        minX = CoordConverter.scaleX(boardWidth, boardObject.touchRect.bounds.left)
        minY =
            CoordConverter.scaleY(
                boardHeight,
                boardObject.touchRect.bounds.top
            ) + boardObject.page * virtualHeight
        maxX = CoordConverter.scaleX(boardWidth, boardObject.touchRect.bounds.right)
        maxY =
            CoordConverter.scaleY(
                boardHeight,
                boardObject.touchRect.bounds.bottom
            ) + boardObject.page * virtualHeight
    }
    val rect = scratchRect
    rect.set(minX, minY, maxX, maxY)
    // Pads by half of getWidth() times scale. The min/max step then fixes reversed corners, such
    // as type 3 points where point2 lies left of point1.
    expandRect(rect, (boardObject.getWidth() * scale) / 2)
    resultRect.set(
        min(rect.left, rect.right),
        min(rect.top, rect.bottom),
        max(rect.left, rect.right),
        max(rect.top, rect.bottom)
    )
    return resultRect
} }
}
