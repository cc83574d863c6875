package com.velnovio.base.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 键盘工具类
 */
object KeyboardUtils {

    /**
     * 隐藏键盘
     */
    fun hideSoftInput(view: View?) {
        // A null view leaves no InputMethodManager to use, so there is nothing to hide.
        val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * 有键盘时隐藏软键盘
     */
    fun hideSoftInputAbove(view: View?, keyboardHeight: Int) {
        // Heights of 10 or less are treated as no keyboard.
        if (keyboardHeight > 10) {
            hideSoftInput(view)
        }
    }
}
