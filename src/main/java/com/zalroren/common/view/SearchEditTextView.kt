/*
 * An edit text for search input, tied by setClearView to a separate clear control. Tapping the
 * control empties the text; the control is shown only while focused text is present and hidden
 * once focus is lost. The search action hides the keyboard and notifies onKeyBoardSearchListener,
 * and focus changes toggle AutoSize density adaptation.
 */
package com.zalroren.common.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.velnovio.base.android.SimpleTextWatcher
import me.jessyan.autosize.AutoSizeCompat

class SearchEditTextView(context: Context?, attrs: AttributeSet?) : AppCompatEditText(context!!, attrs) {

    var onKeyBoardSearchListener: OnKeyBoardSearchListener? = null

    interface OnKeyBoardSearchListener {
        fun onSearch(v: AppCompatEditText)
    }

    /**
     * Each call replaces any editor-action and focus listeners set earlier and adds one more text
     * watcher.
     */
    fun setClearView(clearView: View) {
        clearView.setOnClickListener {
            this@SearchEditTextView.setText("")
        }

        this@SearchEditTextView.addTextChangedListener(ClearButtonWatcher(clearView, this@SearchEditTextView))
        this@SearchEditTextView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (TextUtils.isEmpty(v.text)) {
                    clearView.visibility = INVISIBLE
                } else {
                    clearView.visibility = VISIBLE
                }
                //隐藏键盘
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                onKeyBoardSearchListener?.onSearch(this@SearchEditTextView)
                // Returning true consumes the action, so the editor's default handling does not
                // also run.
                true
            } else false
        }

        this@SearchEditTextView.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // While focused, AutoSize adaptation is cancelled on these resources; losing focus
                // reapplies the global density conversion.
                AutoSizeCompat.cancelAdapt(resources)
                if (TextUtils.isEmpty(text)) {
                    clearView.visibility = INVISIBLE
                } else {
                    clearView.visibility = VISIBLE
                }
            } else {
                AutoSizeCompat.autoConvertDensityOfGlobal(resources)
                clearView.visibility = INVISIBLE
            }
        }
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
    }

    /**
     * Keeps the clear control's visibility in step with every text change; fake bold is switched
     * off in both branches.
     */
    class ClearButtonWatcher(val clearView: View, val searchView: SearchEditTextView) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (TextUtils.isEmpty(s)) {
                clearView.visibility = View.INVISIBLE
                searchView.paint.isFakeBoldText = false
            } else {
                clearView.visibility = View.VISIBLE
                searchView.paint.isFakeBoldText = false
            }
        }
    }
}
