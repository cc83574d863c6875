package com.zalroren.common.view

import android.view.View

/**
 * Selection changes of the tabs of a CustomIndicatorView.
 */
interface TabSelectedListener {
    fun onTabSelected(tab: View, position: Int)

    fun onTabUnselected(tab: View, position: Int)
}
