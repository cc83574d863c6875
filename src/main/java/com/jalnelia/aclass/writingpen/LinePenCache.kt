/*
 * Keeps one bitmap per page for a single line, identified by its draw target's timestamp, and
 * draws the start page's bitmap onto a board canvas. releaseBitmaps returns all of them to
 * PenBitmapPool.
 */
package com.jalnelia.aclass.writingpen

import android.graphics.Bitmap
import android.graphics.Canvas
import com.cydalor.PenRenderer
import com.velnovio.aclass.view.BoardHost

class LinePenCache(
    private var cydaLor: PenRenderer,
    private var boardview: BoardHost,
    private  var pendList: MutableList<WritingPenEvent>,
    private var writingPenRect: DrawTarget,
    private var penLineCache: PenLineCache
) {

    private var lineId = writingPenRect.timestamp
    private var bitmapsByPage: MutableMap<Int, Bitmap> = mutableMapOf()
    private var lastPage = -1

    fun releaseBitmaps() {
        bitmapsByPage.forEach { (_, bitmap) -> PenBitmapPool.getInstance().recycle(bitmap) }
        bitmapsByPage.clear()
    }

    /**
     * pageGap is computed in integer math before conversion: endPage 2, height 1080 and width 1920
     * give 2160 / 1920 = 1, so the bitmap lands at y = startPage * 1.0. Nothing is drawn without
     * both a bitmap and a canvas.
     */
    fun drawPage(
        canvas: Canvas?,
        isInvalid: Boolean,
        startPage: Int,
        endPage: Int
    ) {
        val pageGap = (endPage * boardview.getBoardHeight() / boardview.getBoardWidth()).toFloat()

        val bmp = bitmapsByPage[startPage]
        if (bmp != null && canvas!=null) {
            canvas.drawBitmap(
                bmp,
                0f,
                startPage.toFloat() * pageGap,
                null
            )
        }
    }
}
