/*
 * A student-side quick-answer button: a heart countdown runs first, then a pulsing prompt enables
 * the view for tapping. A tap calls submitAnswer, which locks the view, shows a loading footer and
 * calls AnswerListener.onSubmit. showResult ends the round by showing the answer or not_answer,
 * and finish clears everything and restarts the countdown. isEnabled decides whether taps get
 * through, and answerShown blocks further submissions once a result is up.
 */
package com.jalnelia.aclass.view.tools.responder

import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.base.common.anim.popInWithView
import com.genyuan.meeting.R
import com.velnovio.base.extensions.gone
import com.velnovio.base.extensions.visible
import com.velnovio.framework.utils.AnimatedCountDownTimer
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.CountdownBinding

class StudentResponderView : FrameLayout, HeartCountDownResponder {


    lateinit var binding: CountdownBinding
    private var touchHelper: DragHelper? = null        //拖动辅助
    private var draggable = false                      //是否可拖动
    /**
     * Goes true in showResult and back to false in clearAnswerState. It blocks submitAnswer and
     * lets showAnswerText run.
     */
    private var answerShown = false                     //是否已显示答案
    private var answerListener: AnswerListener? = null  //回答监听器


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_student_responder_view,
            this,
            true
        )

        touchHelper = DragHelper(this)
        isClickable = true
        // The view starts untappable; startPulseAnimation is what enables it.
        isEnabled = false

        // Taps reach submitAnswer only while isEnabled is true, because a disabled View performs
        // no click.
        setOnClickListener {
            submitAnswer()
        }
    }

    interface AnswerListener {
        /**
         * 开始作答
         */
        fun onSubmit()
    }


    //停止脉冲动画
    private fun stopPulseAnimation() {
        binding.primaryText.gone()
        // clearAnimation is needed because the pulse repeats forever; hiding the text alone would
        // not stop it.
        binding.primaryText.clearAnimation()
    }

    //停止进度控件动画
    private fun resetProgress() {
        binding.heartCountdown.gone()
        binding.heartCountdown.cancel()
    }

    //停止发送答案的动画
    private fun stopHeartAnimation() {
        binding.footerLayout.gone()
        binding.loadingDots.stopLoading()
    }

    //重置答案状态
    private fun clearAnswerState() {
        answerShown = false
        resetViews()
    }

    /**
     * 重置答案状态和ui，变为不可点状态，并重新开始心跳倒计时
     */
    fun finish() {
        clearAnswerState()
        isEnabled = false
        // Null count is passed because this view ignores the argument. The countdown restarts, and
        // its onFinish re-enables tapping through startPulseAnimation().
        showHeartCountDownView(null)
    }

    /**
     * 回到初始的状态，即什么都没做的状态
     */
    fun resetViews() {
        // Also runs on detach, so the countdown and loading dots stop when the view leaves the
        // window.
        resetProgress()
        stopPulseAnimation()
        stopHeartAnimation()
        binding.tertiaryText.gone()
    }

    /**
     * 状态：开始抢答
     * 通过放大-恢复的效果模拟心跳，执行该方法后变成可点状态
     */
    fun startPulseAnimation() {
        isEnabled = true
        resetProgress()
        binding.primaryText.visible()
        // Scales from 1 to 1.3 around the centre over 500 ms, then reverses, so each beat takes
        // one second and repeats until stopPulseAnimation runs.
        val anim = ScaleAnimation(
            1f, 1.3f, 1f, 1.3f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 500
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        binding.primaryText.startAnimation(anim)
    }

    private fun showAnswerText(answer: String?) {
        // Returns unless showResult has already set answerShown.
        if (!answerShown) return
        binding.tertiaryText.visible()

        if (TextUtils.isEmpty(answer)) {
            // contentLayout is enabled only when there is an answer to show.
            binding.contentLayout.isEnabled = false
            binding.tertiaryText.setTextColor(ContextCompat.getColor(context, R.color.color_common_text_medium))
            binding.tertiaryText.text = context.getString(R.string.not_answer)
        } else {
            binding.contentLayout.isEnabled = true
            binding.tertiaryText.setTextColor(ContextCompat.getColor(context, R.color.color_common_primary))
            binding.tertiaryText.text = answer

            //设置动画和执行动画
            AnimatorSet().popInWithView(binding.tertiaryText).setDuration(500).start()
        }

    }

    /**
     * 状态：展示答案
     * 无答案、有答案
     *
     * @param answer:回答内容
     */
    fun showResult(key: Int, answer: String?) {
        isEnabled = false
        // This must be set before showAnswerText, which returns early otherwise.
        answerShown = true

        resetProgress()
        stopPulseAnimation()
        stopHeartAnimation()

        showAnswerText(answer)
    }

    /**
     * 状态：开始作答
     * 把这个控件变为不可点状态，然后通知回答监听器
     */
    fun submitAnswer() {
        // Once a result is shown, taps are ignored until finish or clearAnswerState resets
        // answerShown.
        if (answerShown) return
        isEnabled = false
        binding.contentLayout.isEnabled = false

        //开启发送答案的动画
        stopPulseAnimation()
        binding.footerLayout.visible()
        binding.secondaryText.setTextColor(ContextCompat.getColor(context, com.jalnelia.upload.R.color.color_666666))
        binding.secondaryText.setText(R.string.answer_running)
        binding.loadingDots.startLoading()

        // The listener is notified only after the UI has switched to the sending state.
        answerListener?.onSubmit()
    }


    override fun onDetachedFromWindow() {
        resetViews()
        super.onDetachedFromWindow()
    }

    /**
     * participantCount is ignored here; the countdown finishing enables tapping through
     * startPulseAnimation.
     */
    override fun showHeartCountDownView(participantCount: Int?) {
        binding.heartCountdown.startCountDown(object : AnimatedCountDownTimer.CountDownListener {
            override fun onFinish() {
                startPulseAnimation()
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The drag helper only sees events while dragging is turned on with setDraggable.
        if (draggable) {
            if (touchHelper?.handleTouchEvent(event) == true) return true
        }

        //拖动后消费事件，不传递给onclick函数
        if (touchHelper?.isDragged() == true) {
            // The event is consumed after a drag so that no click and no submission follow it.
            binding.contentLayout.isPressed = false
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Passing null removes the listener, and submissions then notify no one.
     */
    fun setAnswerLister(listener: AnswerListener?) {
        answerListener = listener
    }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

}
