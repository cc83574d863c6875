/*
 * Helpers for pen strokes and board coordinates. They classify short strokes as taps, map a pen
 * event's standard y onto a board page, and wrap CoordConverter for conversions between standard
 * units and pixels.
 */
@file:JvmName("PenUtilsKt")

package com.jalnelia.aclass.writingpen

import com.velnovio.base.utils.StringUtils
import com.velnovio.proxy.AppConfig
import com.velnovio.aclass.view.BoardHost

/**
 * Returns true for any list, including an empty one.
 */
fun isAlwaysValid(list: List<WritingPenEvent>): Boolean {
    return true
}

/**
 * Divides by 1024 twice in float, so 1572864 bytes becomes 1.5 before formatting.
 */
fun Long.toMegabyteText(): String {
    return StringUtils.toDecimalFormat(this / 1024f / 1024f)
}

/**
 * Needs a non-empty list, because last() throws on empty input. A stroke counts as a tap when it
 * ends with pointType 3 and has at most two events, or has three to five events whose first and
 * last points are under 5 standard units apart. For example, four events from (100,100) to
 * (103,104) measure exactly 5, so they are not a tap.
 */
fun isTapStroke(list: List<WritingPenEvent>): Boolean {
    val isTouchUp = list.last().pointType == 3

    if (list.size <= 2 && isTouchUp) {
        return true
    }

    return list.size in 3..5 && isTouchUp && Math.hypot(
        (list[0].x2 - list.last().x2).toDouble(),
        (list[0].y2 - list.last().y2).toDouble()
    ) < 5f
}

/**
 * Returns 0 while the board is not ready, which also keeps boardHeight out of the divisor.
 * Otherwise integer division turns y into a page index: with boardHeight 1000, virtualHeight 3000,
 * page 1 and y2 mapping to 400, the result is (400 + 3000) / 1000 = 3.
 */
fun WritingPenEvent.getCachePage(boardView: BoardHost): Int {
    val isBoardReady = boardView.isBoardReady()
    if (!isBoardReady) {
        AppConfig.logSink.e(
            "PenEx", "getCachePage error board not ready"
                    + " unitId : " + unitId
                    + " srcId: " + srcId
                    + " page " + page
        )
        return 0
    }

    return ((toBoardY(boardView.boardHeight, y2) + page * boardView.virtualHeight) / boardView.boardHeight)
}

/** Standard y (0..10800 a board height) to board pixels. */
fun toBoardY(boardHeight: Int, y: Int): Int = CoordConverter.scaleY(boardHeight, y.toLong())

/** Standard x or y of this size (in pixels) to pixels. */
fun Int.stdToLocalX(x: Int): Int = CoordConverter.scaleX(this, x)

/**
 * The receiver is a pixel height, and the standard y is scaled into it.
 */
fun Int.stdToLocalY(y: Int): Int = CoordConverter.scaleY(this, y.toLong())

/** Pixels of this height to standard y. */
fun Int.localToStdY(y: Int): Int = CoordConverter.localToStdY(this, y)

/**
 * All three dimensions must be positive; getCachePage depends on this before it divides.
 */
fun BoardHost.isBoardReady(): Boolean =
    boardWidth > 0 && boardHeight > 0 && virtualHeight > 0
