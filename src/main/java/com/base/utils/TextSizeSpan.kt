package com.base.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

/**
 * Replacement span that draws its text with a fixed text size
 * and a vertical offset.
 *
 * @param textSize text size in pixels
 * @param offsetY vertical offset for alignment
 */
class TextSizeSpan(
    private val textSize: Int,
    private val offsetY: Float
) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val seq = text.subSequence(start, end)
        val p: TextPaint = getPaintMode(paint)
        // The font metrics are read but not used.
        p.fontMetricsInt
        // Draws at the baseline shifted by offsetY; positive values move text down.
        canvas.drawText(seq.toString(), x, y + offsetY, p)
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val seq = text.subSequence(start, end)
        val p: TextPaint = getPaintMode(paint)
        // Width uses the fixed text size; fm is left unchanged, so line height follows the
        // surrounding paint.
        return p.measureText(seq.toString()).toInt()
    }

    private fun getPaintMode(paint: Paint): TextPaint {
        // Copies the paint so the caller's paint keeps its own size.
        val result = TextPaint(paint)
        result.textSize = textSize.toFloat()
        return result
    }
}
