/*
 * A FrameLayout whose setBackgroundResource swaps the caller's id for the one AppConfig's
 * dimension resolver returns before applying it; the hover-intercept and touch-dispatch overrides
 * just forward to FrameLayout.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.velnovio.proxy.AppConfig

class CustomBoardFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    override fun setBackgroundResource(resid: Int) {
        val actualResId = AppConfig.getDimensionResolver().resolve(context, resid)
        super.setBackgroundResource(actualResId)
    }

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return super.onInterceptHoverEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}
