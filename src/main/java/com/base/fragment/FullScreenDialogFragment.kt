package com.base.fragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.base.common.AppStyles

/**
 * Dialog fragment without a title whose window can be switched to an
 * immersive, non-focusable full-screen overlay.
 */
open class FullScreenDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog is styled before super creates it, so STYLE_NO_TITLE and the theme must be set in
        // onCreate, not later.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppStyles.fullScreenDialogTheme)
    }

    /**
     * Apply the full-screen window configuration (animations, system UI flags,
     * focus flag and navigation bar color) to the dialog's window.
     */
    open fun applyFullScreenWindow() {
        // Throws if called before the dialog exists, such as before onCreateDialog; later steps
        // use safe calls only.
        dialog!!.window?.apply {
            setWindowAnimations(AppStyles.dialogAnimation)
            // These flags hide status and navigation bars while letting content lay out beneath
            // them.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

        dialog?.let {
            // Not focusable keeps the dialog from taking input focus, so the activity behind keeps
            // its immersive state and keyboard.
            it.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        // Make navigation bar transparent
        dialog?.window?.navigationBarColor = 0
    }
}
