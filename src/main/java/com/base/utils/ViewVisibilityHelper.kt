/*
 * Shows a view, or hides it with GONE, so it takes no layout space.
 */
package com.base.utils

import android.view.View

/**
 * View visibility utility.
 */
class ViewVisibilityHelper {
    companion object {
        fun setVisible(view: View, visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
