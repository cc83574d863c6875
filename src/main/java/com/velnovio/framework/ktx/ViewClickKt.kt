/*
 * Both helpers send clicks through ThrottledClick's shared 500 ms gate. The lambda form receives
 * the view it was set on.
 */
package com.velnovio.framework.ktx

import android.view.View

fun setOnSafeClickListener(view: View, listener: View.OnClickListener?) {
    ThrottledClick.setThrottledClickListener(view, listener)
}

fun View.setOnSingleClickListener(onClickListener: (v: View) -> Unit) {
    ThrottledClick.setThrottledClickListener(this) { onClickListener(this@setOnSingleClickListener) }
}
