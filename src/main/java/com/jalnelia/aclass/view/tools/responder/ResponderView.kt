/*
 * A draggable quick-answer widget: a heart countdown runs first, then a three-second answering
 * window collects user ids, and the first id (or 0 if nobody answered) is then reported.
 * showHeartCountDownView stores the participant count and starts the heart countdown. When that
 * countdown finishes, startAnswering disables the root, shows "joined/total", sets answering and
 * starts randomTimer. randomTimer drains the progress bar; when it finishes it clears answering
 * and, on the teacher side only, re-enables the root and calls responderClose. Taps on the root
 * are routed by the text currently in textCount, so the methods that set that text decide what the
 * next tap does.
 */
package com.jalnelia.aclass.view.tools.responder

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.base.common.anim.popInWithView
import com.genyuan.meeting.R
import com.velnovio.base.utils.DebouncedClickListener
import com.velnovio.framework.utils.AnimatedCountDownTimer
import com.jalnelia.aclass.view.tools.ToolsClickListener
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.HeartCountDownBinding

open class ResponderView : FrameLayout, HeartCountDownResponder {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    lateinit var binding: HeartCountDownBinding
    /**
     * Nullable because showHeartCountDownView stores its count argument as is. A null shows as
     * "n/null" in the count text.
     */
    private var responderTotal: Int? = 0            //当前参加本次抢答的总人数
    private var answering = false                  //是否在抢答中
    var responderUserList = arrayListOf<Int>()    //当前已经点击了抢答的用户集合
    /**
     * Set by showAnswerResult and passed to responderClickUser when the root is tapped while a
     * result is shown.
     */
    private var selectedIndex = 0                   //选中的索引

    var toolsOnClickListener: ToolsClickListener? = null //抢答控件点击事件监听

    //抢答控件的回调
    var responderClickUser: ((selectedIndex: Int) -> Unit)? = null
    /**
     * Gets the first id in responderUserList, or 0 when the list is empty; only randomTimer's
     * finish calls it, and only on the teacher side.
     */
    var responderClose: ((currentClickRespondUserId: Int) -> Unit)? = null
    var resetResponder: (() -> Unit)? = null

    //拖动辅助
    private lateinit var touchHelper: DragHelper
    lateinit var randomTimer: CountDownTimer

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_responder_view,
            this,
            true
        )

        // Three-second window ticking every 50 ms. The progress percentage counts down, e.g. with
        // 1500 ms left it is 1500*100/3000 = 50.
        randomTimer = object : CountDownTimer(3000L, 50L) {
            override fun onTick(millisUntilFinished: Long) {
                post {
                    binding.progressBar.progress = (millisUntilFinished * 100 / 3000L).toInt()
                }
            }

            override fun onFinish() {
                post {
                    answering = false
                    // On the student side answering is cleared, but the root stays disabled and no
                    // close callback fires.
                    if (isNotTeacher) return@post
                    binding.constraintRoot.isEnabled = true
                    if (responderUserList.size == 0){
                        responderClose?.invoke(0)
                    }else{
                        responderClose?.invoke(responderUserList[0])
                    }

                }
            }
        }

        touchHelper = DragHelper(this)
        isClickable = true
        // reset sets the start_answering text, which the click router below matches before any
        // round has run.
        reset()
        //抢答控件点击事件
        binding.constraintRoot.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // The branch is chosen by comparing the displayed text with string resources, so
                // changing those strings or how the text is set changes which callback runs.
                if (binding.textCount.text == context.getString(R.string.no_answered)) {
                    resetResponder?.invoke()
                } else if (binding.textCount.text == context.getString(R.string.start_answering)) {
                    toolsOnClickListener?.onRootClick()
                } else {
                    responderClickUser?.invoke(selectedIndex)
                }
            }
        })
    }


    /**
     * Any assignment, true or false, hides the heart image and disables the whole view.
     */
    open var isNotTeacher = false
        set(value) {
            field = value
            binding.imageHeart.visibility = View.GONE
            isEnabled = false
        }

    override fun showHeartCountDownView(participantCount: Int?) {
        binding.textCount.visibility = View.GONE
        responderTotal = participantCount  //当前参与人数
        binding.heartCountDown.startCountDown(object : AnimatedCountDownTimer.CountDownListener {
            override fun onFinish() {
                startAnswering()
            }
        })
    }

    /**
     * Ids arriving outside the answering window are dropped, and a repeated id is counted again.
     * For example, with a total of 5, two calls show "2/5".
     */
    fun addResponder(userId: Int) {

        if (answering) {
            responderUserList.add(userId)
            binding.textCount.text = "${responderUserList.size}/$responderTotal"
        }
    }

    //控件拖拽处理
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The drag helper sees each event first. Once a drag has happened, the event is consumed
        // so the child root never gets a click, and its pressed state is cleared unless a round is
        // running.
        if (touchHelper.handleTouchEvent(event)) return true

        if (touchHelper.isDragged()) {
            if (!answering) binding.constraintRoot.isPressed = false
            return true
        }
        return super.dispatchTouchEvent(event)
    }


    //停止倒计时
    open fun stopCountDown() {
        binding.heartCountDown?.cancel()
        randomTimer.cancel()
        answering = false
        // The root is re-enabled only for teachers, matching randomTimer's finish.
        if (!isNotTeacher) binding.constraintRoot.isEnabled = true
    }

    /**
     * Only the list, total, texts and close listener are reset; answering and randomTimer are left
     * as they are, and stopCountDown handles those.
     */
    open fun reset() {
        responderUserList.clear()
        responderTotal = 0
        binding.textCount.setText(R.string.start_answering)
        binding.textTitle.visibility = View.GONE
        binding.imageHeart.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                toolsOnClickListener?.onCloseClick()
            }
        })
    }

    fun showReanswer() {
        responderUserList.clear()
        responderTotal = 0
        binding.progressBar.progress = 0
        binding.textCount.text = "${responderUserList.size}/$responderTotal"
        // After this text is set, the next root tap calls resetResponder.
        binding.textCount.setText(R.string.no_answered)
        binding.textTitle.visibility = View.VISIBLE
        binding.textTitle.setText(R.string.anew_answer)
    }

    /**
     * Null or empty userId shows not_answer; otherwise the id appears with a 500 ms pop-in. Either
     * text makes the next root tap go to responderClickUser with index.
     */
    open fun showAnswerResult(index: Int, userId: String?) {
        selectedIndex = index
        binding.textTitle.visibility = View.GONE
        binding.progressBar.progress = 0
        binding.textCount.setTextColor(
            ContextCompat.getColor(
                context, R.color.color_common_primary
            )
        )
        if (TextUtils.isEmpty(userId)) {
            binding.textCount.text = context.getString(R.string.not_answer)
        } else {
            binding.textCount.text = userId

            //设置动画和执行动画
            val set = AnimatorSet()
            set.popInWithView(binding.textCount)
            set.duration = 500
            set.start()
        }
    }

    /**
     * Root taps are blocked for the whole window and come back through randomTimer's finish or
     * stopCountDown. After reset the count starts at "0/total".
     */
    open fun startAnswering() {
        binding.constraintRoot.isEnabled = false
        binding.textCount.visibility = View.VISIBLE
        binding.textCount.text = "${responderUserList.size}/$responderTotal"
        binding.textTitle.visibility = View.VISIBLE
        binding.textTitle.setText(R.string.answer_running)
        answering = true
        randomTimer.start()
    }

    companion object

}
