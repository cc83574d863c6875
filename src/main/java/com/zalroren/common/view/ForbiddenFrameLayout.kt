/*
 * A FrameLayout that, while canChildTouch is false, intercepts every touch event, so children get
 * none and the frame's own onTouchEvent handles them instead.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ForbiddenFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var canChildTouch = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canChildTouch) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
