/*
 * Wraps the ListCardBinding layout in a frame with optional touch dragging. With draggable set,
 * touches go to DragHelper, and only those it does not consume reach the default FrameLayout
 * handling; otherwise every touch is handled normally.
 */
package com.zalroren.common.view.whiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.ListCardBinding

class DraggableFrameLayout(context: Context) : FrameLayout(context) {

    var binding: ListCardBinding

    var helper: DragHelper

    var draggable = false

    init {
        binding = ListCardBinding.inflate(LayoutInflater.from(context), this, true)
        helper = DragHelper(this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (draggable) {
            val handled = helper.handleTouch(event)
            if (handled) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
