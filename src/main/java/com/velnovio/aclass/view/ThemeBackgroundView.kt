/*
 * Draws a theme's whiteboard image into a sub-rectangle of the view. When the view gets a nonzero
 * size, onSizeChanged calls loadBackground. loadBackground turns the theme's fractional position
 * and size into pixels, then either clears the bitmap or asks the app's image loader for one of
 * that size. Both paths end in postInvalidate, and onDraw then stretches the bitmap into rect.
 * theme must be set before the view is sized, or loadBackground must be called again after it is
 * set.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.widget.FrameLayout

import com.base.common.activity.BaseActivity
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.proxy.AppConfig

/**
 * 主题背景
 */
open class ThemeBackgroundView(var mContext: Context) : FrameLayout(mContext) {

    /**
     * Read only by loadBackground; when it is null, loading does nothing.
     */
    var theme: CourseInfo.Theme? = null

    /**
     * Set by the image loader callback, or cleared when the theme has no image URL.
     */
    var bitmap: Bitmap? = null

    /**
     * Pixel area for the image, updated on every load before the destroyed-activity check.
     */
    val rect = Rect()

    init {
        // a layout skips onDraw unless told otherwise, and onDraw draws the theme image
        setWillNotDraw(false)
    }

    /**
     * Positions scale with the current width and height. For example, imageX 0.25 on an 800 px
     * wide view gives left = 200.
     */
    fun loadBackground() {
        theme?.let { theme ->
            val url = theme.whiteBoard.imageUrl
            val left = fractionToPixels(theme.whiteBoard.imageX, width)
            val top = fractionToPixels(theme.whiteBoard.imageY, height)
            val imageWidth = fractionToPixels(theme.whiteBoard.imageWidth, width)
            val imageHeight = fractionToPixels(theme.whiteBoard.imageHeight, height)

            rect.set(left, top, left + imageWidth, top + imageHeight)
            // mContext must be a BaseActivity or the cast throws. After the activity is destroyed,
            // no image is requested or cleared.
            if ((mContext as BaseActivity).isDestroyed) return
            if (TextUtils.isEmpty(url)) {
                bitmap = null
                postInvalidate()
            } else {
                AppConfig.getImageLoader().loadImage(mContext, url, imageWidth, imageHeight) {
                    bitmap = it
                    postInvalidate()
                }
            }
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bitmap?.let {
            // A null source rect draws the whole bitmap, scaled to fill rect.
            canvas?.drawBitmap(it, null, rect, Paint())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With a zero width or height, every computed pixel value would be 0, so loading waits for
        // a real size.
        if (w != 0 && h != 0)
            loadBackground()
    }


    /**
     * Fractions outside 0 to 1 give 0 rather than a clamped value. For example, 1.5 of 800 gives
     * 0, while 0.5 gives 400.
     */
    private fun fractionToPixels(fraction: Double, size: Int): Int {
        if (fraction > 1.0 || fraction < 0) {
            return 0
        } else {
            return (fraction * size).toInt()
        }
    }
}
