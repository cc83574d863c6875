/*
 * Transparent, wrap-content popup that closes on outside touches and shows one signal text line.
 * The init block inflates the layout and fills the format string with 30 and 0. updateSignalText
 * replaces the text only while the popup is showing.
 */
package com.velnovio.aclass.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.genyuan.meeting.R

class NetSignalPopup(context: Context) : PopupWindow() {

    private var signalText: TextView? = null

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_net_signal, null, false)
        signalText = contentView.findViewById<TextView>(R.id.tv_net_signal)
        if (signalText != null) {
            val format = context.getString(R.string.net_signal)

            signalText?.text = String.format(format, 30, 0)
        }
        this.contentView = contentView

    }

    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec; any other value becomes EXACTLY with its size
     * bits.
     */
    @SuppressLint("WrongConstant")
    fun toMeasureSpec(value: Int) = View.MeasureSpec.makeMeasureSpec(
        View.MeasureSpec.getSize(value), if (value == ViewGroup.LayoutParams.WRAP_CONTENT)
            View.MeasureSpec.UNSPECIFIED
        else
            View.MeasureSpec.EXACTLY
    )

    fun updateSignalText(string: String) {
        // Text passed while the popup is hidden is dropped, not kept for later display.
        if (isShowing) {
            signalText?.text = string
        }
    }


}
