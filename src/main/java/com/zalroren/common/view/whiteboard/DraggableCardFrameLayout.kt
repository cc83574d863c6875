/*
 * Hosts the TabPagerBinding3 layout in a frame that can be moved by touch. While draggable is
 * true, each touch goes to DragHelper first and falls back to normal FrameLayout handling when the
 * helper does not consume it.
 */
package com.zalroren.common.view.whiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.TabPagerBinding3

class DraggableCardFrameLayout(context: Context) : FrameLayout(context) {

    var binding: TabPagerBinding3

    var helper: DragHelper

    var draggable = false

    init {
        binding = TabPagerBinding3.inflate(LayoutInflater.from(context), this, true)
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
