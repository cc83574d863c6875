/*
 * View visibility and TextView helpers that accept nullable views. The JvmName annotations give
 * the extension forms distinct JVM names, because they would otherwise clash with the signatures
 * of the top-level functions they wrap.
 */
package com.velnovio.base.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView

val TextView.isEllipsized: Boolean
    inline get() {
        // layout is null until the view has been laid out, and only the last line is checked, so
        // this is false before the first layout pass.
        val layout = this.layout
        if (null != layout) {
            val lines = layout.lineCount
            if ((lines > 0) && (layout.getEllipsisCount(lines - 1) > 0)) return true
        }
        return false
    }


fun setGone(view: View?) {
    if ((view != null) && (view.visibility == View.GONE)) {
        return
    }
    if (view != null) {
        view.visibility = View.GONE
    }
}

fun setVisible(view: View?) {
    if ((view != null) && (view.visibility == View.VISIBLE)) {
        return
    }
    if (view != null) {
        view.visibility = View.VISIBLE
    }
}

fun TextView.setCompoundDrawable(drawable: Drawable?, position: Int) {
    // setCompoundDrawables uses the drawable's current bounds, so they are set from its minimum
    // size first; position 0 is left, 1 is top, 2 is right, and anything else is bottom.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    when (position) {
        0 -> setCompoundDrawables(drawable, null, null, null)
        1 -> setCompoundDrawables(null, drawable, null, null)

        2 -> setCompoundDrawables(null, null, drawable, null)
        else -> setCompoundDrawables(null, null, null, drawable)
    }
}

/**
 * 通过资源 id 设置 textSize
 */
inline fun setTextSizeFromResource(view: TextView?, context: Context?, resId: Int) {
    val textSize: Float = context?.resources?.getDimension(resId) ?: return
    if (view == null) return

    // getDimension already returns pixels, so the unit is PX to avoid scaling the size a second
    // time.
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
}

fun setInvisible(view: View?) {
    view?.visibility = View.INVISIBLE
}

fun setVisibleIf(view: View?, visible: Boolean) {
    // A false value hides the view with GONE, not INVISIBLE, so the view gives up its layout
    // space.
    if (visible) {
        setVisible(view)
    }
    if (!visible) {
        setGone(view)
    }
}

@JvmName("goneView")
fun View?.setGone() = setGone(this)

@JvmName("showView")
fun View?.setVisible() = setVisible(this)

@JvmName("showViewIf")
fun View.setVisibleIf(visible: Boolean) = setVisibleIf(this, visible)

fun View.gone() = setGone(this)

fun View.visible() = setVisible(this)
