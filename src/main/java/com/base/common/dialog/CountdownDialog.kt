/*
 * Shows a base dialog whose action button stays unclickable for a three-interval countdown. On
 * each tick the button is relabelled with the remaining count. When the timer finishes, the
 * confirm label and enabled color are restored. A new timer is created in each show() and
 * cancelled in dismiss(), so every show restarts the countdown.
 */
package com.base.common.dialog

import android.content.Context
import android.widget.Button
import com.base.common.ColorIds
import com.base.common.LayoutIds
import com.base.common.StringIds
import com.velnovio.base.time.TickTimer

/**
 * 基础带倒计时的对话框
 *
 */
class CountdownDialog(context: Context?) : BaseCommonDialog(context!!) {
    override fun getLayoutId(): Int {
        return LayoutIds.dialog_countdown
    }

    private var countDownTimer: TickTimer? = null
    /**
     * The total is three intervals, so the countdown lasts 3000 ms.
     */
    val tickInterval: Long = 1000

    override fun dismiss() {
        if (countDownTimer != null && countDownTimer!!.isRunning) {
            countDownTimer?.cancel()
        }
        super.dismiss()
    }

    override fun show() {
        val actionView = getActionView()
        // If the action view is not a Button, there is no countdown and the dialog shows
        // immediately.
        if (actionView is Button) {
            val button = actionView as Button?
            button!!.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    context,
                    ColorIds.text_disabled
                )
            )
            // Only clickability is switched off; the disabled look comes from the text color set
            // just above.
            button.isClickable = false

            // A timer left from an earlier show is cancelled before being replaced, so two timers
            // never update the same button.
            if (countDownTimer != null && countDownTimer!!.isRunning) {
                countDownTimer?.cancel()
            }
            countDownTimer = object : TickTimer(
                tickInterval * 3,
                tickInterval
            ) {
                override fun onFinish() {
                    super.onFinish()
                    button.isClickable = true
                    button.setText(StringIds.confirm)
                    button.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            context,
                            ColorIds.text_enabled
                        )
                    )
                }

                override fun onTick(millisUntilFinishedFlow: Long) {
                    super.onTick(millisUntilFinishedFlow)

                    // Integer division truncates; for example, 2400 ms remaining gives 2, so the
                    // label shows whole intervals.
                    val tick = millisUntilFinishedFlow / tickInterval
                    val dialogContext = getDialogContext()
                    // If the constructor context is null, the label stays unchanged for that tick.
                    if (dialogContext != null) {
                        button.setText(
                            dialogContext.getString(
                                StringIds.confirm_after,
                                tick
                            )
                        )
                    }
                }
            }
            countDownTimer?.start()
        }
        super.show()
    }
}
