/*
 * Shows a brief success or error panel. showResult() shows the dialog first, then posts the
 * message and icon to the main thread, and schedules a dismissal one second later on the scheduler
 * from Executor. When that task finds the dialog still showing, it calls the listener and then
 * dismiss(). The factory attaches the listener after showing; the listener is read only when the
 * delayed task runs.
 */
package com.base.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.base.common.AppStyles
import com.base.common.DrawableIds
import com.base.common.LayoutIds
import com.base.common.StringIds
import com.base.common.ViewIds
import com.velnovio.base.executors.Executor
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 结果面板提示
 *
 */
class ResultDialog @JvmOverloads constructor(context: Context, themeResId: Int = AppStyles.result_dialog) :
    Dialog(context, themeResId) {
    /**
     * Only the auto-dismiss task calls this, just before closing; other ways of closing, such as
     * back press, do not.
     */
    interface DismissListener {
        fun onDismiss()
    }

    private var rootView: View? = null
    private var messageView: TextView? = null

    private var statusIcon: ImageView? = null

    private var dismissListener: DismissListener? = null

    private var isImmersive = true

    init {
        initViews()
    }

    /**
     * Called from init; any id missing from the layout leaves its view null, which the state
     * methods tolerate through safe calls.
     */
    fun initViews() {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.dialog_result, null)
        messageView = rootView?.findViewById(ViewIds.result_message)
        statusIcon = rootView?.findViewById(ViewIds.result_icon)
        setContentView(rootView!!)
    }

    /**
     * The dialog is shown before its content is set, so it can briefly display the layout's
     * default text and icon until the posted update runs.
     */
    fun showResult(isError: Boolean, message: String?) {
        show()
        if (isError) {
            showErrorState(message)
        } else {
            showSuccessState(message)
        }
    }

    /**
     * Same sequence as BaseCommonDialog.show(): unfocusable while the immersive flags are applied,
     * focusable afterwards.
     */
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        )
        val context = context
        if (context is Activity) {
            val activity = context
            if (activity.isFinishing) {
                return
            }
        }
        super.show()

        if (isImmersive) {
            val decorView: View? = this.window?.decorView
            if (null != decorView) {
                applyFullscreenFlags(decorView)
            }
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun applyFullscreenFlags(decorView: View) {
        decorView.setSystemUiVisibility(
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        )
    }

    fun setDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    private fun showSuccessState(message: String?) {
        AndroidSchedulers.mainThread()
            .scheduleDirect {
                // A null or empty message falls back to the generic success string.
                if (TextUtils.isEmpty(message)) {
                    messageView?.setText(StringIds.simple_success)
                } else {
                    messageView?.text = message
                }
                statusIcon?.setImageResource(DrawableIds.ic_result_success)
            }
        // Scheduled right away, independent of the posted UI update, so the one-second delay
        // starts here.
        scheduleAutoDismiss()
    }

    private fun showErrorState(message: String?) {
        AndroidSchedulers.mainThread()
            .scheduleDirect {
                // A null or empty message falls back to the generic error string.
                if (TextUtils.isEmpty(message)) {
                    messageView?.setText(StringIds.simple_error)
                } else {
                    messageView?.text = message
                }
                statusIcon?.setImageResource(DrawableIds.ic_result_error)
            }
        scheduleAutoDismiss()
    }

    private fun scheduleAutoDismiss() {
        Executor.Companion.instance().scheduler()
            .scheduleDirect(
                {
                    // If the dialog never showed (finishing activity) or is already closed,
                    // neither the listener nor dismiss() runs.
                    if (isShowing) {
                        dismissListener?.onDismiss()
                        dismiss()
                    }
                },
                1000,
                TimeUnit.MILLISECONDS
            )
    }

    companion object ResultDialogFactory {
        fun createAndShow(
            context: Context,
            isError: Boolean,
            message: String?,
            dismissListener: DismissListener?
        ): ResultDialog {
            val dialog = ResultDialog(context)
            // Outside touches do not close the panel, so it normally ends through the timer.
            dialog.setCanceledOnTouchOutside(false)
            dialog.showResult(isError, message)
            // Assigned after showResult(), but the delayed task reads it a second later, so the
            // listener is in place for the auto-dismiss.
            dialog.setDismissListener(dismissListener)
            return dialog
        }
    }
}
