/*
 * Slides one indicator image under the current tab and keeps the tabs' selected flags in step.
 * Tabs registered with addTab select themselves on click; clicks and selectTab both set positon
 * and call updateIndicator, which centres the indicator under the tab using screen coordinates,
 * then calls updateSelection to update flags and notify the listener.
 */
package com.zalroren.common.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanrivex.res.R

class CustomIndicatorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var indicator: ImageView

    var tabs : MutableList<View> = arrayListOf()

    var positon = 0

    private var tabSelectedListener: TabSelectedListener? = null

    init {
        indicator = ImageView(context)
        addView(indicator)
        indicator.setImageResource(R.drawable.tab_indicator)
    }

    private fun updateIndicator() {
        val position = this.positon
        val target = tabs[position]
        val targetRect = Rect()
        target.getGlobalVisibleRect(targetRect)
        val targetWidth = target.width
        // Before layout a tab has zero width, so nothing moves; addTab's delayed call gives layout
        // time to run first.
        if (targetWidth <= 0) return
        val indicatorWidth = indicator.width
        // Example: a 120 px tab and a 40 px indicator give diff 60 - 20 = 40, so the indicator's
        // left edge sits 40 px right of the tab's.
        val diff = targetWidth / 2 - indicatorWidth / 2
        val targetX = targetRect.left + diff
        val frameRect = Rect()
        this.getGlobalVisibleRect(frameRect)
        // Subtracting the frame's own screen left turns the screen x into an x relative to this
        // frame, the indicator's parent.
        indicator.x = (targetX - frameRect.left).toFloat()
        updateSelection(target)
    }

    fun addTab(tab: View) {
        tabs.add(tab)
        tab.setOnClickListener { onTabClicked(it) }
        postDelayed({ updateIndicator() }, 100)
    }

    fun selectTab(position: Int) {
        this.positon = position
        updateIndicator()
    }

    fun onTabClicked(view: View) {
        this.positon = tabs.indexOf(view)
        updateIndicator()
    }

    fun updateSelection(tab: View) {
        positon = tabs.indexOf(tab)
        tabs.forEachIndexed { index, it ->
            val prevState = it.isSelected
            val currentState = index == positon
            it.isSelected = currentState
            // Callbacks fire only for tabs whose flag actually changes, so reselecting the current
            // tab notifies nobody.
            if (prevState != currentState) {
                if (currentState) {
                    tabSelectedListener?.onTabSelected(it, index)
                } else {
                    tabSelectedListener?.onTabUnselected(it, index)
                }
            }
        }
    }

    fun setOnTabSelectedListener(listener: TabSelectedListener) {
        tabSelectedListener = listener
    }
}
