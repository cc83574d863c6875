/*
 * Draws a view's current content into a new ARGB_8888 bitmap the size of the view.
 */
package com.velnovio.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * View的截图工具
 */
object ViewBitmapUtils {
    /**
     * 截图View显示的部分
     */
    fun captureView(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        // createBitmap throws when width or height is 0, for example before the view has been laid
        // out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
