/*
 * Builds the guide bubble in code: a vertical white panel with rounded corners, a grey tip line
 * and a bold blue button line. Sizes are converted from dp and sp for the screen.
 */
package com.base.common.guide

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bubble the guide pages show: a tip line and one button under it.
 */
internal fun createGuideTip(context: Context, tip: String, button: String, onClick: (View) -> Unit): View {
    // Converts dp to pixels with the display's density; 12 dp at density 2 gives 24 px.
    fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    val root = LinearLayout(context)
    root.orientation = LinearLayout.VERTICAL
    // END gravity pushes the shorter button line to the trailing edge under the tip.
    root.gravity = Gravity.END
    val padding = dp(12f).toInt()
    root.setPadding(padding, padding, padding, padding)
    root.background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = dp(8f)
    }
    val tipView = TextView(context)
    tipView.text = tip
    tipView.setTextColor(Color.parseColor("#333333"))
    tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    root.addView(tipView)
    val buttonView = TextView(context)
    buttonView.text = button
    buttonView.setTextColor(Color.parseColor("#3A7AFE"))
    buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    buttonView.setTypeface(null, Typeface.BOLD)
    buttonView.setPadding(0, dp(8f).toInt(), 0, 0)
    // The callback receives buttonView, not the root, so only a tap on the button text fires it.
    buttonView.setOnClickListener(onClick)
    root.addView(buttonView)
    return root
}
