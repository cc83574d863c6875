/*
 * Shows a number that shrinks into place and then vanishes on each tick of a TickTimer running
 * count times interval, then re-enables the text and notifies the listener. Each tick clears and
 * disables the TextView and works out how many whole steps remain. When that is positive, it
 * writes the number and restarts one shared AnimatorSet aimed at the TextView. reset stops
 * ticking, hides the text and cancels the animation.
 */
package com.velnovio.framework.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.log.DebugLog
import com.velnovio.base.time.TickTimer

class AnimatedCountDownTimer(
    count: Int, interval: Long,
    private val timerText: TextView?,
    private val listener: CountDownListener?
) :
    TickTimer((count * interval), interval) {
    interface CountDownListener {
        fun onFinish()
    }

    /**
     * Uses a 1000 ms interval, the same as the 300, 400 and 300 ms phase durations added together.
     */
    constructor(count: Int, timerText: TextView?, listener: CountDownListener?) : this(
        count, 1000,
        timerText, listener
    )
    //计时器在每次更新时间时后， 数字会由大到小到正常的动画的效果

    private var tag = AnimatedCountDownTimer::class.java.simpleName

    private var intervalMillis: Long = 1000

    init {
        // Runs after the field initializer above, so the given interval replaces the 1000 default
        // before any tick divides by it.
        intervalMillis = interval //显示数字间隔的时间
    }

    private var animatorSet: AnimatorSet? = null

    init {
        // These animators are built with no target; onTick later attaches the TextView by calling
        // setTarget on the outer set.
        var scaleUpXAnimator = ObjectAnimator.ofFloat(null, View.SCALE_X, 1.7f, 1.0f)
        var scaleUpYAnimator = ObjectAnimator.ofFloat(null, View.SCALE_Y, 1.7f, 1.0f)
        var alphaSetToFullAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0.5f, 1.0f)
        //缩小的时长
        val scaleUpAnimatorSet = AnimatorSet().apply {
            playTogether(
                scaleUpXAnimator, scaleUpYAnimator, alphaSetToFullAnimator
            )
            duration = 300
        }
        //停顿时长
        val waitAnimatorSet = AnimatorSet().apply {
            duration = 400
        }
        //缩小到消失的时长
        var scaleDownXAnimator = ObjectAnimator.ofFloat(null, View.SCALE_X, 1.0f, 0.0f)
        var scaleDownYAnimator = ObjectAnimator.ofFloat(null, View.SCALE_Y, 1.0f, 0.0f)
        var alphaSetToHalfAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1.0f, 0.5f)
        val scaleDownAnimatorSet = AnimatorSet().apply {
            playTogether(scaleDownXAnimator, scaleDownYAnimator, alphaSetToHalfAnimator)
            duration = 300
        }
        // Plays in order: growth from 1.7x scale at half alpha down to normal, then the empty 400
        // ms set, then a shrink to zero scale at half alpha.
        animatorSet = AnimatorSet().apply {
            playSequentially(
                scaleUpAnimatorSet, waitAnimatorSet, scaleDownAnimatorSet
            )
        }

    }

    override fun onFinish() {
        timerText?.isEnabled = true
        listener?.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        timerText?.isEnabled = false
        timerText?.text = ""
        timerText?.setVisible()
        DebugLog.debug(tag, "时间:$millisUntilFinished,显示：${timerText?.text}")
        // This is integer division: with a 1000 ms interval, 2500 ms left gives 2 and shows "2",
        // while anything under 1000 ms gives 0 and leaves the text blank.
        var stepsLeft = millisUntilFinished / intervalMillis
        if (stepsLeft > 0) {
            timerText?.text = "$stepsLeft"
            // True only when both the TextView and the animator set are non-null.
            if (listOfNotNull(timerText, animatorSet).size == 2) {
                DebugLog.debug(tag, "动画是否在运行：${animatorSet?.isRunning}")
                animatorSet?.setTarget(timerText)
                animatorSet?.start()
            }
        }
    }

    fun reset() {
        // The text is hidden here, and the next onTick makes it visible again.
        cancel()
        timerText?.text = ""
        timerText?.setGone()
        animatorSet?.cancel()
    }

    companion object
}
