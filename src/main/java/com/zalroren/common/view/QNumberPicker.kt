/*
 * A NumberPicker that restyles its text field as it is added, recolours the selection divider once
 * after construction, and reports the value through onUpListener when a touch ends on a value
 * different from the last one recorded. oldValue holds that last value; setValue also updates it,
 * so values set in code never trigger the listener.
 */
package com.zalroren.common.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.lanrivex.res.R

class QNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    var onUpListener: ((Int) -> Unit)? = null
    var oldValue = 0

    init {
        // Posted, so the divider is replaced on a later message-loop turn, after construction has
        // completed.
        post { setNumberPickerDividerColor(this) }
    }

    private fun styleEditText(child: View?) {
        if (child is EditText) {
            val editText = child
            editText.setTextColor(ContextCompat.getColor(context, R.color.picker_text))
            editText.setTextSize(20F)
            editText.setTypeface(null, Typeface.BOLD)
            editText.paint.isFakeBoldText = true
        }
    }

    private fun setNumberPickerDividerColor(picker: NumberPicker) {
        // Reflection on the framework class's declared fields; if no field has that name the loop
        // just ends and the default divider stays.
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.picker_divider))
                    pf[picker] = colorDrawable
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                break
            }
        }
    }

    /**
     * All three addView overloads style the child, so the picker's EditText is styled whichever
     * overload adds it.
     */
    override fun addView(child: View?) {
        super.addView(child)
        styleEditText(child)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        styleEditText(child)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        styleEditText(child)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val handled = super.onTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_UP) {
            // Example: with 3 recorded, a drag that lifts on 5 calls the listener with 5; lifting
            // again on 5 gives no call.
            val callback = value != oldValue
            if (callback) {
                oldValue = value
                onUpListener?.invoke(oldValue)
            }
        }
        return handled
    }

    override fun setValue(value: Int) {
        super.setValue(value)
        oldValue = value
    }
}
