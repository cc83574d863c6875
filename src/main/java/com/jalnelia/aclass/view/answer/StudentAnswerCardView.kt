/*
 * Shows a student's answer card, stepping through a paper one question at a time and then showing
 * a paged view of results. showQuestion is the entry point: a type 0 message builds the question
 * list through setCardData, and a type 2 message goes to the result view. Each question card
 * slides into the container. A committed answer is posted through the shared
 * CourseSessionViewModel and broadcast as a control message, then the card moves to the next index
 * or, after the last one, to the results. paperId, userId, currentIndex and answerItems are shared
 * by these paths, so showQuestion must run first.
 */
package com.jalnelia.aclass.view.answer

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.base.common.utils.ToastUtils
import com.base.courseSession
import com.common.entity.AnswerCardQuestionInfo
import com.common.entity.protomsg.CwAnswerCardMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.genyuan.meeting.R
import com.google.gson.JsonObject
import com.velnovio.base.android.AnimationListenerAdapter
import com.velnovio.base.executors.delay
import com.velnovio.base.extensions.setCompoundDrawable
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.PageInfo
import com.zalroren.common.view.DragHelper
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.answer.adapter.QuestionResultAdapter
import com.jalnelia.aclass.view.answer.type.DecisionAnswerCard
import com.jalnelia.aclass.view.answer.type.FillAnswerCard
import com.jalnelia.aclass.view.answer.type.MultipleChoiceAnswerCard
import com.jalnelia.aclass.view.answer.type.SingleChoiceAnswerCard
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.jalnelia.rtc.pellemex.LegacyLogger
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The only constructor takes a Context that initView casts to AppCompatActivity, so the view must
 * be created with an activity context or the ViewModel lookup throws ClassCastException.
 */
class StudentAnswerCardView : LinearLayout {

    private var context: Context

    /**
     * 当前的 index
     */
    private var currentIndex = 0
    /**
     * Set by showQuestion; commitAnswer and the one-argument showResultLayout dereference it with
     * !!, so it must be non-null before either runs.
     */
    private var paperId: String? = null
    /**
     * Used both as the uid in the broadcast answer message and as the source of the result-delay
     * offset.
     */
    private var userId = 0
    private var role = 0
    private var container: ViewGroup? = null
    private var cardContainer: ConstraintLayout? = null
    private var expandButton: TextView? = null
    private var optionCountView: TextView? = null
    private var translateAnimation: Animation? = null
    private var viewModel: CourseSessionViewModel? = null
    private var adapter: QuestionResultAdapter? = null

    /**
     * Rebuilt by setCardData for each paper and read by position through currentIndex.
     */
    private val answerItems: MutableList<AnswerCardQuestionInfo> = mutableListOf()

    /**
     * Set only when a type 3 question is shown; release and the delayed result path dismiss its
     * input dialog and clear it.
     */
    private var fillAnswerCard: FillAnswerCard? = null

    /**
     * Holds 5 until setCardData replaces it with the real question count; commitAnswer and
     * showCurrentQuestion compare currentIndex against it.
     */
    private var totalQuestions = 5
    /**
     * Off by default; onTouchEvent hands events to DragHelper only while this is true.
     */
    private var draggable = false

    constructor(context: Context) : super(context) {
        this.context = context
        initView(context)
    }


    /**
     * With forcePlay the results load at once; otherwise loading is spread over a per-user delay
     * computed from the PageInfo service.
     */
    private fun showResultLayout(showResult: Boolean, forcePlay: Boolean) {
        if (forcePlay) {
            showResultLayout(showResult)
        } else {
            // 随机延迟后加载结果
            var delayMs = Random().nextInt(1000)
            // If the service lookup throws, or zoomLevel is 0 and the modulo throws
            // ArithmeticException, the exception is caught and the plain 0 to 999 ms random delay
            // is kept.
            try {
                val pageInfoService = AppConfig.getService(PageInfo::class.java)
                val count = pageInfoService.pageCount
                val level = pageInfoService.zoomLevel
                // With pageCount 0 both start and count * step are 0, so the delay becomes 0.
                val start = if (count == 0) 0 else Random().nextInt(count)
                val step = userId % level
                // Example: pageCount 10, zoomLevel 4, userId 7 gives step 3 and start in 0..9, so
                // the delay falls in 30..39 ms; users sharing userId % zoomLevel land in the same
                // window of pageCount ms.
                delayMs = start + count * step
                AppConfig.getLogger().e("mingyu", "showResultLayout random $delayMs")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            delay(delayMs.toLong()) {
                if (fillAnswerCard != null) {
                    // Only the fill card is kept, so its open input dialog is
                    // closed before the result layout replaces it.
                    fillAnswerCard?.dismissInputDialog()
                    fillAnswerCard = null
                }
                showResultLayout(showResult)
            }
        }
    }

    /**
     * The card swap happens in onAnimationStart rather than here, so the new question appears as
     * the slide begins; each call replaces the listener on the one shared animation.
     */
    private fun startQuestionAnimation(info: AnswerCardQuestionInfo) {
        container?.startAnimation(translateAnimation)
        translateAnimation?.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationStart(animation: Animation) {
                val answerActionListener: AnswerActionListener = object : AnswerActionListener {
                    override fun onAnswerCommitted(answer: AnswerCardQuestionInfo?, view: View?) {
                        commitAnswer(answer, view)
                    }
                }
                // Type 1 is a choice question, type 2 a decision and type 3 fill-in; any other
                // type leaves the previous card in place.
                when (info.questionType) {
                    1 -> {
                        // Example: a result list of ["A", "C"] gives the multiple-choice card,
                        // while ["B"] gives the single-choice card.
                        if (info.questionResultList.size > 1) {
                            container?.removeAllViews()
                            val multipleChoiceAnswerCard = MultipleChoiceAnswerCard(context)
                            container?.addView(multipleChoiceAnswerCard)
                            multipleChoiceAnswerCard.bind(info, answerActionListener)
                        } else {
                            container?.removeAllViews()
                            val singleChoiceAnswerCard = SingleChoiceAnswerCard(context)
                            container?.addView(singleChoiceAnswerCard)
                            singleChoiceAnswerCard.bind(info, answerActionListener)
                        }
                    }
                    2 -> {
                        container?.removeAllViews()
                        val decisionAnswerCard = DecisionAnswerCard(context)
                        container?.addView(decisionAnswerCard)
                        decisionAnswerCard.bind(info, answerActionListener)
                    }
                    3 -> {
                        container?.removeAllViews()
                        fillAnswerCard = FillAnswerCard(context)
                        container?.addView(fillAnswerCard)
                        fillAnswerCard?.bind(info, answerActionListener)
                    }
                }
            }
        })
    }

    /**
     * Returns early when nothing is selected, and otherwise disables the submitting view so it
     * cannot be tapped again; the failure handler re-enables it.
     */
    private fun commitAnswer(currentAnswer: AnswerCardQuestionInfo?, view: View?) {
        if (currentAnswer == null || currentAnswer.myOptionLocal == null) {
            LegacyLogger.debug(TAG, "currentAnswer == null || currentAnswer.getMy_option_local()==null")
            return
        }
        view?.isEnabled = false
        // The server receives a 1-based question number: currentIndex 0 is sent as 1.
        viewModel?.cardNewCommit(paperId!!, currentIndex + 1, currentAnswer.myOptionLocal) {
            setOnSuccess {
                // On success the answer is broadcast as a type 1 message; if encoding or sending
                // throws, the error is only logged and the card still advances.
                val answerCardMsg = CwAnswerCardMsg()
                answerCardMsg.type = 1
                answerCardMsg.question_type = currentAnswer.questionType
                answerCardMsg.answer_result_list = currentAnswer.myOptionLocal!!.toTypedArray()
                answerCardMsg.sequence = currentAnswer.sequence
                answerCardMsg.uid = userId
                val ctrlObject = JsonObject()
                try {
                    ProtoMsgCodec.encodeTo(answerCardMsg, ctrlObject)
                    WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, ctrlObject.toString().toByteArray())
                } catch (e: Exception) {
                    LegacyLogger.debug(TAG, "cardNewCommit:encodeTo:" + e.message)
                    e.printStackTrace()
                }
                // Example: with totalQuestions 5, currentIndex 3 moves to 4 and shows that
                // question, while index 4 goes to the results with showResult false.
                if (currentIndex < totalQuestions - 1) {
                    currentIndex++
                    startQuestionAnimation(answerItems[currentIndex])
                } else {
                    showResultLayout(false)
                }
            }
            // Re-enables the view and shows a toast so the student can submit again.
            setOnFailedOrError { code, msg, error ->
                val context = context ?: return@setOnFailedOrError false
                view?.isEnabled = true
                val errorMessage = if (error != null) error.message else ""
                LegacyLogger.debug(TAG, context.getString(R.string.error_commit_answer) + ":错误：" + code + ",errorMessage:" + errorMessage)
                ToastUtils.showResToastWithDuration(context, R.string.error_commit_answer, Toast.LENGTH_SHORT)
                false
            }
        }
    }

    /**
     * Property initializers, including expanded and dragHelper, run before the secondary
     * constructor body, so they are already set when this runs.
     */
    private fun initView(context: Context) {
        this.context = context
        dragHelper = DragHelper(this)
        inflate(context, R.layout.view_answer_card_student, this)
        container = findViewById(R.id.answer_question_container)
        cardContainer = findViewById(R.id.answer_card_student_container)
        expandButton = findViewById(R.id.answer_card_contraction)
        optionCountView = findViewById(R.id.option_count)
        translateAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_left_anim)
        // The ViewModel is scoped to the activity, so it is the same instance the rest of the
        // course session uses.
        viewModel = ViewModelProvider(context as AppCompatActivity).get(CourseSessionViewModel::class.java)
        // The collapse button toggles expanded. Collapsing animates translationY from 0 to the
        // container height over 300 ms, so the view slides down by that much, and expanding
        // reverses it. Example: a 400 px container moves 400 px down.
        expandButton?.setOnClickListener { view ->
            val ctx = context ?: return@setOnClickListener
            val expand = expanded.get()
            if (expand) {
                expanded.set(false)
                expandButton?.setText(R.string.expand_card)
                expandButton?.setCompoundDrawable(ContextCompat.getDrawable(ctx, R.drawable.svg_answe_sheet_btn_up_arrow), 2)
                // Before the container has been laid out its height is 0, so the animation does
                // not move the view.
                val value = floatArrayOf(0f, container?.height?.toFloat() ?: 0f)
                val animator = ObjectAnimator.ofFloat(this@StudentAnswerCardView, "translationY", *value)
                animator.duration = 300
                animator.start()
                cardContainer?.setBackgroundResource(R.drawable.shape_rect_3e3e3e_85_top_right_r16)
            } else {
                expanded.set(true)
                expandButton?.setText(R.string.collapse_card)
                expandButton?.setCompoundDrawable(ContextCompat.getDrawable(ctx, R.drawable.svg_answe_sheet_btn_down_arrow), 2)
                val value = floatArrayOf(container?.height?.toFloat() ?: 0f, 0f)
                val animator = ObjectAnimator.ofFloat(this@StudentAnswerCardView, "translationY", *value)
                animator.duration = 300
                animator.start()
                cardContainer?.setBackgroundResource(R.drawable.shape_rect_3e3e3e_top_right_r16)
            }
        }
    }

    /**
     * 展示当前的题目
     */
    private fun showCurrentQuestion() {
        // A starting index at or past the end goes straight to the results.
        if (currentIndex < totalQuestions) {
            startQuestionAnimation(answerItems[currentIndex])
        } else {
            showResultLayout(false)
        }
    }

    /**
     * Options are split out only for type 1 questions with a non-empty option string; other types
     * get an empty list. Each item gets its 1-based position and the total. Example: the third of
     * four questions becomes position 3 of 4.
     */
    private fun setCardData(answerCard: CwAnswerCardMsg, sequence: Int) {
        answerItems.clear()
        val total = answerCard.question_list.size
        for (i in 0 until total) {
            val item = answerCard.question_list[i]
            val options: MutableList<String> = ArrayList()
            if (!TextUtils.isEmpty(item.questionOption) && item.questionType == 1) {
                options.addAll(AnswerCardQuestion.splitChars(item.questionOption))
            }
            val answerCardQuestionInfo = AnswerCardQuestionInfo(
                i + 1, total, item.questionType, options,
                item.questionResultList, item.questionOption
            )
            answerItems.add(answerCardQuestionInfo)
        }
        totalQuestions = total
        optionCountView?.text = context.getString(R.string.total_n_question, totalQuestions)
        container?.visibility = VISIBLE
        // Starting at sequence lets a paper resume mid-way rather than at the first question.
        currentIndex = sequence
        showCurrentQuestion()
    }

    private var dragHelper: DragHelper? = null

    /**
     * Drag handling wins only when it is enabled and DragHelper reports the event as handled;
     * otherwise the default handling applies.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (draggable) {
            val handled = dragHelper?.handleTouchEvent(event)
            if (handled == true) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }


    /**
     * Removes the current card or pager and stops any running slide animation on the container.
     */
    fun reset() {
        container?.removeAllViews()
        if (container?.animation != null) container?.clearAnimation()
    }

    /**
     * Called before the card is taken off screen: an open fill-in input dialog is closed first.
     */
    fun release() {
        fillAnswerCard?.dismissInputDialog()
        fillAnswerCard = null
        reset()
    }

    /**
     * Teachers and assistants query with uid 0 and everyone else with their own uid. Nothing is
     * shown when the card is missing or has cardStatus 0, and only a group leader goes on to
     * display it.
     */
    fun loadCardInfoWhenPrepare() {
        val viewModel = viewModel ?: return
        viewModel.courseCardInfo(
            courseSession().courseId(),
            if (CourseSession.isTeacher() || CourseSession.isSelfAssistant()) 0 else courseSession()
                .userId()
        ) {
            setOnSuccess { courseCard ->
                if (courseCard == null || courseCard.cardStatus == 0) {
                    // 没有数据
                    return@setOnSuccess
                }
                // 创建经过转化后的消息
                val answerCardMsg = CwAnswerCardMsg()
                // Type 0 sends showQuestion into the question flow, starting at index 0.
                answerCardMsg.type = 0
                answerCardMsg.question_list = courseCard?.questionList
                answerCardMsg.question_result_list = courseCard?.cardResult?.toTypedArray()
                if (CourseSession.isSelfGroupLeader()) {
                    // The course id is passed as the paperId and the sequence is 0, so the card
                    // opens at its first question.
                    updateQuestion(
                        courseSession().courseId(),
                        courseSession().userId(),
                        CourseSession.getInstance().getRole(CourseSession.getSelfUid()),
                        answerCardMsg,
                        0
                    )
                }
            }
        }
    }

    /**
     * Same as showQuestion without forcePlay, so a type 2 message here loads results after the
     * per-user delay.
     */
    fun updateQuestion(
        paperId: String?,
        userId: Int,
        role: Int,
        answerCard: CwAnswerCardMsg,
        sequence: Int
    ) {
        showQuestion(paperId, userId, role, answerCard, sequence, false)
    }

    fun showQuestion(
        paperId: String?,
        userId: Int,
        role: Int,
        answerCard: CwAnswerCardMsg,
        sequence: Int,
        forcePlay: Boolean
    ) {
        this.paperId = paperId
        this.userId = userId
        this.role = role
        // Types other than 0 and 2 only store the ids and role.
        when (answerCard.type) {
            0 -> setCardData(answerCard, sequence)
            2 -> showResultLayout(true, forcePlay)
        }
    }

    /**
     * Fetches the student's results for paperId. If the container already holds a ViewPager2, only
     * the showResult flag is passed to the existing adapter and its pages stay as they are;
     * otherwise a new pager is built.
     */
    private fun showResultLayout(showResult: Boolean) {
        viewModel?.answerCardGetQuestionInfoStudent(paperId!!, userId) {
            setOnSuccess { data ->
                if (data == null) return@setOnSuccess
                val count = data.questionList.size
                val answerCardQuestionInfos: MutableList<AnswerCardQuestionInfo> = ArrayList()
                for (answerCardQuestionResult in data.questionList) {
                    answerCardQuestionInfos.add(AnswerCardQuestionInfo.fromResult(answerCardQuestionResult, count))
                }
                optionCountView?.text = context.getString(R.string.total_n_question, answerCardQuestionInfos.size)
                // The first child is checked because question cards and the pager each replace all
                // of the container's children.
                if ((container?.childCount ?: 0) > 0 && container?.get(0) is ViewPager2) {
                    adapter?.setShowResult(showResult)
                    return@setOnSuccess
                }
                container?.removeAllViews()
                val viewPager2 = ViewPager2(context)
                viewPager2.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                container?.addView(viewPager2)
                adapter = QuestionResultAdapter(answerCardQuestionInfos, showResult, object : QuestionResultAdapter.OnQuestionClickListener {

                    override fun onNextQuestion(pos: Int, answerItems: List<AnswerCardQuestionInfo>?) {
                        // A null list counts as size 0, so neither a null list nor the last page
                        // moves the pager.
                        if (pos + 1 >= answerItems?.size ?: 0) return
                        viewPager2.setCurrentItem(pos + 1, false)
                    }

                    override fun onPreviousQuestion(pos: Int, answerItems: List<AnswerCardQuestionInfo>?) {
                        if (pos <= 0) return
                        viewPager2.setCurrentItem(pos - 1, false)
                    }
                })
                viewPager2.adapter = adapter
                // Swiping is off, so pages change only through onNextQuestion and onPreviousQuestion, without
                // smooth scrolling.
                viewPager2.isUserInputEnabled = false
            }
            // Logs the error code and message, shows a toast and returns true.
            setOnFailedOrError { code, msg, error ->
                val context = context ?: return@setOnFailedOrError true
                val errorMessage = if (error != null) error.message else ""
                LegacyLogger.debug(
                    TAG,
                    context.getString(R.string.get_answer_info) + ",错误码：" + code + ",errorMessage:" + errorMessage
                )
                ToastUtils.showResToastWithDuration(context, R.string.get_answer_info, Toast.LENGTH_SHORT)
                true
            }
        }
    }



    /**
     * Starts true because the card opens expanded; only the collapse button's click listener
     * changes it.
     */
    private val expanded: AtomicBoolean = AtomicBoolean(true)

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    companion object {
        val TAG: String = StudentAnswerCardView::class.java.simpleName
    }
}
