/*
 * Draws one bitmap, loaded from a theme's image URL and stretched into a sub-rectangle of the view
 * whose position and size are fractions of the view's width and height. setTheme defers the work
 * with post, applyTheme turns the fractions into the pixel rectangle bounds and starts the load,
 * and onDraw paints whatever bitmap has arrived. If the view had no size when the theme was
 * applied, onSizeChanged applies the stored theme again once a non-zero size is known.
 */
package com.zalroren.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.proxy.AppConfig

class WaterMarkViewV4 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val bounds = Rect()
    private var bitmap: Bitmap? = null
    private var theme: CourseInfo.BoardTheme? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bitmap?.let {
            val rect = bounds
            canvas?.drawBitmap(it, null, rect, Paint())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-applies only when a theme is stored and no bitmap has loaded yet, so a later resize
        // does not reload an image that is already shown.
        if (w != 0 && h != 0) {
            theme?.let {
                if (bitmap == null) {
                    setTheme(it)
                }
            }
        }
    }

    private fun applyTheme(theme: CourseInfo.BoardTheme) {
        this.theme = theme
        val url = theme.imageUrl
        // For example, imageX 0.25 on an 800-pixel-wide view gives x = 200, and imageX 1.5 gives
        // 0.
        val x = theme.imageX.toPixels(width)
        val y = theme.imageY.toPixels(height)
        val w = theme.imageWidth.toPixels(width)
        val h = theme.imageHeight.toPixels(height)
        bounds.set(x, y, x + w, y + h)
        if (url.isEmpty()) {
            bitmap = null
            postInvalidate()
        } else {
            AppConfig.logSink.debug(
                "WaterMarkViewV4", "width:$w,height$h,url:$url"
            )
            AppConfig.imageLoader.load(
                context, url, w, h
            ) {
                bitmap = it
                postInvalidate()
            }
        }
    }

    // Converts a fraction of the view size to pixels; fractions outside [0, 1] give 0.
    private fun Double.toPixels(size: Int): Int {
        return if (this > 1.0 || this < 0.0) {
            0
        } else (size * this).toInt()
    }

    fun setTheme(theme: CourseInfo.BoardTheme) {
        post {
            applyTheme(theme)
        }
    }
}
