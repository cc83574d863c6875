/*
 * A text view that runs a three-step, one-second animated countdown on itself and stops it on
 * cancel.
 */
package com.velnovio.framework.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velnovio.framework.utils.AnimatedCountDownTimer

class HeartCountDownView(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet) {

    private var countDownTimer: AnimatedCountDownTimer? = null

    fun startCountDown(listener: AnimatedCountDownTimer.CountDownListener?) {
        // The timer is created only once, so only the first call's listener is kept and later ones
        // are ignored.
        if (countDownTimer == null) {
            countDownTimer = AnimatedCountDownTimer(3, this, listener)
        }
        countDownTimer?.startOrResume()
    }

    fun cancel() {
        countDownTimer?.reset()
    }
}
