/*
 * Shows text in a popup whose scroll area grows with the text up to four lines and which hides
 * itself on an outside touch. A layout listener on tvContent resizes scrollView after each text
 * layout. onTouchEvent compares raw touch coordinates with the popup box and the optional target
 * view to decide whether to keep the popup, pass the touch on or close it.
 */
package com.zalroren.common.view.whiteboard

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.velnovio.base.extensions.setGone
import com.velnovio.base.utils.DimensionUtils
import com.lanrivex.res.databinding.ScrollContentBinding

class AnswerCardMoreContentDialog(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var binding: ScrollContentBinding
    var target: View? = null
    var show = false

    init {
        binding = ScrollContentBinding.inflate(LayoutInflater.from(context), this, true)
        visibility = GONE
        // The container stays invisible from each text layout until the delayed resize runs 32 ms
        // later.
        binding.tvContent.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            binding.toastContainer.visibility = INVISIBLE
            // Cap the scroll area at four lines of text.
            postDelayed({
                binding.toastContainer.visibility = VISIBLE
                // Height is the text height plus 16dp, capped at four line heights: with 20-pixel
                // lines, 100 pixels of text gets 80 pixels plus 16dp, while 50 pixels of text gets
                // 50 plus 16dp.
                if (bottom - top >= fontLineHeight(binding.tvContent.paint) * 4.0f) {
                    binding.scrollView.layoutParams.height =
                        (fontLineHeight(binding.tvContent.paint) * 4f).toInt() + DimensionUtils.dpToPx(
                            context, 16f
                        )
                    binding.scrollView.requestLayout()
                } else {
                    binding.scrollView.layoutParams.height =
                        (bottom - top) + DimensionUtils.dpToPx(context, 16f)
                    binding.scrollView.requestLayout()
                }
            }, 32)
        }
    }

    private fun fontLineHeight(paint: Paint): Float {
        val fontMetrics = paint.fontMetrics
        // The line height includes leading, the extra gap between lines.
        return fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
    }

    fun isTouchInside(x: Float, y: Float, view: View): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        if (rect.contains(x.toInt(), y.toInt())) {
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isTouchInside(
                event?.rawX ?: 0f,
                event?.rawY ?: 0f,
                binding.toastContainer
            )
        ) return true
        // A touch on target returns false, so it is not consumed and the popup stays open; any
        // other touch closes the popup if show is set. A null event counts as a touch at 0,0.
        if (target != null && isTouchInside(
                event?.rawX ?: 0f,
                event?.rawY ?: 0f,
                target!!
            )
        ) return false
        if (show) {
            setGone()
            show = !show
        }
        return super.onTouchEvent(event)
    }

}
