/*
 * Builds and drives a draggable answer-card window. While editing, a pager of option editors lets
 * the host add up to five questions. After publishing, the same pager switches to per-question
 * result views. Tabs and pager are linked by a TabLayoutMediator that is detached and reattached
 * whenever the pager's adapter is swapped, and the size of tabs sets how many pages both adapters
 * report. The mode field gates tab clicks, delete buttons and the layout changeMode shows, while a
 * Timer adds one-second ticks to the elapsed time during a published card.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.base.common.Clearable
import com.base.common.ClearableViewHolder
import com.base.common.utils.ToastUtils
import com.base.getCourseSession
import com.common.entity.protomsg.CwAnswerCardMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.velnovio.base.executors.runInMain
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.log.DebugLog
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.framework.viewmodel.BaseViewModel.Callback
import com.velnovio.proxy.AppConfig
import com.zalroren.common.view.whiteboard.DraggableCardFrameLayout
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.answer.listener.SimpleHttpListener
import com.jalnelia.aclass.view_model.AnswerCardViewModel
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The Context must also be a ViewModelStoreOwner, since both view models are fetched by casting
 * it; any other Context makes construction throw ClassCastException.
 */
class AnswerCardManager(val context: Context) {
    
    /**
     * Pager holder for one editable question; clear releases its option view when release() drains
     * holders.
     */
    class OptionHolder(itemView: View, val option: AnswerOptionView) :
        ClearableViewHolder(itemView) {
        override fun clear() {
            option.release()
        }
    }

    /**
     * Pager holder for one result page; clear completes its AnswerCardResult.
     */
    class ResultHolder(view: View, private val result: AnswerCardResult) : ClearableViewHolder(view) {
        override fun clear() {
            result.complete()
        }
    }

    /**
     * Root view of the card; its binding supplies every button, the tab strip and the pager used
     * below.
     */
    val layout = DraggableCardFrameLayout(context)

    val cardView: DraggableCardFrameLayout get() = layout

    private var courseSessionViewModel =
        ViewModelProvider(context as ViewModelStoreOwner)[CourseSessionViewModel::class.java]

    /**
     * Only the size is ever read: it is both adapters' item count and tells refreshTabPoint which
     * tab is last, so entries are added as empty strings, one per question.
     */
    val tabs = mutableListOf<String>()

    /**
     * -1 while an unpublished card is being edited, otherwise the last status passed to
     * changeMode.
     */
    private var mode = -1

    private val tabMediator: TabLayoutMediator

    var answerCardViewModel: AnswerCardViewModel =
        ViewModelProvider(context as ViewModelStoreOwner)[AnswerCardViewModel::class.java]
        private set

    /**
     * Carries 1-based question numbers from updateSequence; it is debounced in init so a burst of
     * updates makes a single loadAnswerInfo call.
     */
    private var pageSubject = io.reactivex.subjects.PublishSubject.create<Int>()

    /**
     * Every holder either adapter creates is added here so release() can clear them; entries are
     * only removed in release().
     */
    val holders = mutableListOf<Clearable>()

    /**
     * Each run adds 1000 ms to elapsedTime on the main thread, starting at 0 if the value was
     * null, e.g. null → 0 → 1000 → 2000. A new instance is needed after each cancel, because a
     * java.util.TimerTask that was cancelled or already scheduled can't be scheduled again.
     */
    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                runInMain {
                    answerCardViewModel.elapsedTime.value =
                        answerCardViewModel.elapsedTime.value?.plus(1000L) ?: 0L
                }
            }

        }
    }

    private var timerTask = createTimerTask()

    /**
     * One background Timer thread shared by all tasks; it is cancelled for good only in release().
     */
    private val timer = Timer()

    /**
     * Edit-mode adapter: the page count follows tabs, and each bind stamps the question's index
     * with its page position before handing it to the option view.
     */
    val optionAdapter = object : RecyclerView.Adapter<OptionHolder>() {
        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            // questions must hold at least tabs.size entries, since getItemCount reads tabs but
            // this line indexes questions.
            answerCardViewModel.questions[position].index = position
            holder.option.bindQuestion(answerCardViewModel.questions[position])
            holder.option.adapter.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
            val optionView = AnswerOptionView(context)
            val view = optionView.questionView
            // ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT in both
            // directions.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val optionHolder = OptionHolder(view, optionView)
            view.tag = optionHolder
            holders += optionHolder
            return optionHolder
        }

        override fun getItemCount(): Int {
            return tabs.size
        }
    }

    /**
     * Result-mode adapter; a page whose question is not yet an AnswerCardQuestionResult is left
     * unbound until loadAnswerInfo replaces that entry and notifies its position.
     */
    val resultAdapter = object : RecyclerView.Adapter<ClearableViewHolder>() {
        override fun onBindViewHolder(holder: ClearableViewHolder, position: Int) {
            val question = answerCardViewModel.questions[position]
            if (question is AnswerCardQuestionResult) {
                question.index = position
                // onCreateViewHolder stores the AnswerCardResult in the view's tag, so this cast
                // holds for views made by this adapter.
                val result = holder.itemView.tag as AnswerCardResult
                (result.questionResult as MutableLiveData<AnswerCardQuestionResult>).value = question
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearableViewHolder {
            val result = AnswerCardResult(context)
            val view = result.binding.root
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val holder = ResultHolder(view, result)
            view.tag = result
            holders += holder
            return holder
        }

        override fun getItemCount(): Int {
            return tabs.size
        }

    }

    init {
        // Starts in edit mode with the option adapter; showResultLayout and reset swap adapters
        // later.
        layout.binding.answerPager.adapter = optionAdapter
        layout.binding.answerTabs.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        // The lambda runs for each tab whenever the mediator attaches or the adapter reports data
        // changes. The custom view is inflated only when the tab has none, and the number, delete
        // click and dot are set again on every run.
        tabMediator = TabLayoutMediator(
            layout.binding.answerTabs,
            layout.binding.answerPager
        ) { tab, position ->
            if (tab.customView == null) {
                tab.setCustomView(R.layout.tab_answer_number)
            }
            DebugLog.q(TAG, "TabLayoutMediator.init,position:$position")
            tab.view.findViewById<TextView>(R.id.page_title).text =
                "${position + 1}"
            // Deleting shrinks tabs by one, removes this tab's question and rebinds every page;
            // the add button comes back because there is room for another question again.
            tab.view.findViewById<View>(com.jalnelia.upload.R.id.delete_choice_option).setOnClickListener {
                tabs.removeLast()
                answerCardViewModel.questions.removeAt(position)
                optionAdapter.notifyDataSetChanged()
                layout.binding.addButton.setVisible()
            }
            refreshTabPoint(tab, position)
            // Outside edit mode, a tab click requests that question's results, passing the 1-based
            // number loadAnswerInfo expects.
            tab.view.setOnClickListener {
                if (mode != -1) {
                    loadAnswerInfo(position + 1)
                }
            }
        }

        tabMediator.attach()

        // Swiping is off, so pages change only through tab selection or setCurrentItem.
        layout.binding.answerPager.isUserInputEnabled = false
        // Keeps up to five pages on each side alive, so with at most five questions every page
        // stays created.
        layout.binding.answerPager.offscreenPageLimit = 5
        layout.binding.answerTabs.addOnTabSelectedListener(object : OnTabSelectedListener {
            // Widens the selected tab to 78dp and shows its long label, e.g. position 2 shows
            // index_answer formatted with 3; onTabUnselected undoes this through
            // applyUnselectedTab.
            override fun onTabSelected(tab: Tab?) {
                DebugLog.q(TAG, "onTabSelected,tab?.position:${tab?.position ?: 0}")
                tab?.let {
                    val unSelectTab =
                        it.view.findViewById<ConstraintLayout>(R.id.tab_answer_number_container)
                    val layoutParams = unSelectTab.layoutParams
                    unSelectTab.layoutParams = LinearLayout.LayoutParams(
                        DimensionUtils.getDimensionPixels(context, R.dimen.dp_78),
                        layoutParams.height
                    )
                    it.view.findViewById<View>(R.id.un_select_tab_container).setGone()
                    it.view.findViewById<View>(R.id.select_tab_container).setVisible()
                    it.view.findViewById<TextView>(R.id.select_title).text =
                        String.format(context.getString(R.string.index_answer), it.position + 1)
                    // The selected tab gets its own delete handler, which removes the question at
                    // the tab's position and sends an item-removed notice instead of a full
                    // rebind.
                    it.view.findViewById<View>(com.jalnelia.upload.R.id.delete_choice_option)
                        .setOnClickListener {
                            tabs.removeLast()
                            answerCardViewModel.questions.removeAt(tab?.position ?: 0)
                            optionAdapter.notifyItemRemoved(tab?.position ?: 0)
                            layout.binding.addButton.setVisible()
                        }
                }
                // Publishes the selected index to the view model, using 0 when no tab is given.
                answerCardViewModel.position.value = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: Tab?) {
                DebugLog.q(TAG, "onTabUnselected")
                tab?.let {
                    applyUnselectedTab(tab, tab.position)
                }
            }

            override fun onTabReselected(tab: Tab?) {

            }
        })
        // Adds a new question built from AnswerOptionContainer.getLetters() with an empty answer
        // list, grows tabs to match and scrolls to the new last page. The button hides once five
        // questions exist.
        layout.binding.addButton.setOnClickListener {
            // Sets enabled to false in the view model and resizes the pager for the current mode.
            setPagerState(View.GONE)
            tabs += ""
            answerCardViewModel.questions.add(AnswerCardQuestion(
                1,
                AnswerOptionContainer.getLetters(),
                answerCardViewModel.questions.size - 1,
                mutableListOf<String>()
            ))
            // The insert is announced before scrolling, so the pager already counts the new page
            // when setCurrentItem targets it.
            optionAdapter.notifyItemInserted(tabs.size - 1)
            layout.binding.answerPager.setCurrentItem(tabs.size - 1, true)
            if (tabs.size >= 5) {
                layout.binding.addButton.setGone()
            } else {
                layout.binding.addButton.setVisible()
            }
        }
        layout.binding.publishButton.setOnClickListener {

            // A question counts as complete only if it has at least one answer and none is empty;
            // e.g. ["A", ""] fails, so the toast shows and nothing is published.
            val completed = answerCardViewModel.questions.map {
                return@map it.questionResultList.size > 0 && !it.questionResultList.any {
                    TextUtils.isEmpty(it)
                }
            }
            if (completed.contains(false)) {
                ToastUtils.showTextToastAt(
                    context,
                    context.getString(R.string.answer_card_empty_answer),
                    Toast.LENGTH_LONG,
                    Gravity.CENTER
                )
                return@setOnClickListener
            }
            // Validation runs first; after that, a click outside a live session is ignored.
            if (!getCourseSession().isLive()) return@setOnClickListener
            courseSessionViewModel.prepareAnswerCard(
                getCourseSession().courseId(),
                answerCardViewModel.questions,
                object : SimpleHttpListener() {
                    override fun onDone() {
                        // Switches to result mode before sending the published message, with the
                        // full question list, to other participants.
                        changeMode(CARD_STATUS_PUBLISHED)
                        sendAnswerCardMsg(CwAnswerCardMsg().apply {
                            type = CARD_STATUS_PUBLISHED
                            question_list = answerCardViewModel.questions
                        })
                        // After publishing, the card is fetched again from the server, which then
                        // drives showCard.
                        onNewCard()
                    }
                })
        }
        // Finishing is accepted only in the published state. The mode changes at once, but the end
        // message goes out only after destroySmallToolsWithCallback reports done.
        layout.binding.finishButton.setOnClickListener {
            if (!getCourseSession().isLive()) return@setOnClickListener
            if (mode == CARD_STATUS_PUBLISHED) {
                changeMode(CARD_STATUS_END)
                courseSessionViewModel.destroySmallToolsWithCallback(
                    getCourseSession().courseId(),
                    3,
                    object : Callback {
                        override fun onDone() {
                            sendAnswerCardMsg(CwAnswerCardMsg().apply {
                                type = CARD_STATUS_END
                            })
                        }

                    })
            }
        }
        // Both close buttons share closeWindow, which does nothing outside a live session.
        layout.binding.closeTopButton.setOnClickListener {
            closeWindow()
        }
        layout.binding.closeButton.setOnClickListener {
            closeWindow()
        }
        layout.binding.restartButton.setOnClickListener {
            if (!getCourseSession().isLive()) return@setOnClickListener
            // Restart is allowed only after the card ended: the card is destroyed through
            // destroyWithCallback, then reset returns to an empty edit state.
            if (mode == CARD_STATUS_END) {
                destroyWithCallback {
                    reset()
                }
            }
        }
        // Only the last page number after 500 ms of quiet reaches loadAnswerInfo; RxJava's
        // debounce emits it on its computation scheduler.
        pageSubject.debounce(500, TimeUnit.MILLISECONDS).subscribe {
            loadAnswerInfo(it)
        }
        layout.binding.answerPager.setPageTransformer { page, position ->

        }
    }

    /**
     * Close mode is set first, which resets the card locally; the card is removed from the assist
     * tools container only once the destroy request completes.
     */
    private fun closeWindow() {

        if (!getCourseSession().isLive()) return

        changeMode(CARD_STATUS_CLOSE)

        destroyWithCallback {
            CourseSession.getInstance()?.assistToolsContainer?.removeAnswerCard()
        }
    }

    /**
     * enabled becomes true only for View.VISIBLE; the pager height is 154dp while editing (mode
     * -1) and 194dp otherwise.
     */
    fun setPagerState(state: Int) {
        answerCardViewModel.enabled.value = state == View.VISIBLE
        if (mode == -1) {
            layout.binding.answerPager.layoutParams.height =
                DimensionUtils.getDimensionPixels(context, R.dimen.dp_154)
        } else {
            layout.binding.answerPager.layoutParams.height =
                DimensionUtils.getDimensionPixels(context, R.dimen.dp_194)
        }
        layout.binding.answerPager.requestLayout()
    }

    /**
     * Acts only when position is the selected tab's 1-based number, e.g. selected tab 0 accepts 1;
     * other values are dropped.
     */
    fun updateSequence(position: Int) {
        if (position == layout.binding.answerTabs.selectedTabPosition + 1) {
            pageSubject.onNext(position)
        }
    }

    fun reset() {
        // The old task is cancelled and replaced, so a task left scheduled from a publish stops
        // ticking.
        timerTask.cancel()
        timerTask = createTimerTask()
        // mode must be -1 before the tabs are rebuilt below, since refreshTabPoint and
        // setPagerState read it.
        mode = -1
        answerCardViewModel.elapsedTime.value = 0
        tabs.clear()
        // A single empty entry matches the single blank question added next, so there is one page
        // per question.
        tabs += ""
        answerCardViewModel.questions.clear()
        answerCardViewModel.questions.add(AnswerCardQuestion(
            1,
            AnswerOptionContainer.getLetters(),
            answerCardViewModel.questions.size - 1,
            mutableListOf<String>()
        ))
        layout.binding.cardContainer.layoutParams.height =
            DimensionUtils.getDimensionPixels(context, R.dimen.config_answer_card_height)
        answerCardViewModel.courseCard.value = CourseCard()
        // The mediator is detached before the adapter is replaced and attached again after, so the
        // tabs are rebuilt from the option adapter's count.
        tabMediator.detach()
        layout.binding.answerPager.adapter = optionAdapter
        tabMediator.attach()
        optionAdapter.notifyDataSetChanged()
        layout.binding.publishButton.visibility = View.VISIBLE
        layout.binding.closeButton.visibility = View.VISIBLE
        layout.binding.answerTabs.visibility = View.VISIBLE
        layout.binding.addButton.visibility = View.VISIBLE
        // Re-enables editing; with mode back at -1, the pager gets its 154dp edit height.
        setPagerState(View.VISIBLE)
        layout.binding.finishButton.visibility = View.GONE
        layout.binding.tipText.setGone()
    }

    /**
     * Encodes the message into a JSON object through ProtoMsgCodec and sends the UTF-8 bytes of
     * its text as a control message.
     */
    fun sendAnswerCardMsg(msg: CwAnswerCardMsg) {
        val jsonObject = JsonObject()
        ProtoMsgCodec.encodeTo(msg, jsonObject)
        WenbaPellemexSdk.getInstance()
            .sendCtrlMessage(0, 0, jsonObject.toString().encodeToByteArray())
    }

    /**
     * status is stored first so the helpers called below already see the new mode; a status
     * outside the three handled only changes mode and, in replay, the button visibility.
     */
    fun changeMode(status: Int) {
        mode = status
        when (status) {
            CARD_STATUS_CLOSE -> {
                // Closing resets to the edit state, and reset sets mode back to -1.
                reset()
            }

            CARD_STATUS_PUBLISHED -> {
                showResultLayout()
                layout.binding.tipText.setGone()
                layout.binding.finishButton.setVisible()
                layout.binding.finishButton.setText(R.string.finish_and_publish_answer)
                if (getCourseSession().isReplay()) {
                    // In replay the first tick comes after one second; live, the first tick runs
                    // at once and adds 1000 ms immediately.
                    timer.scheduleAtFixedRate(timerTask, 1000, 1000)
                } else {
                    timer.scheduleAtFixedRate(timerTask, 0, 1000)
                }
                layout.binding.tipText.setGone()
            }

            CARD_STATUS_END -> {
                showResultLayout()
                layout.binding.closeButton.setGone()
                layout.binding.finishButton.setGone()
                if (getCourseSession().isLive()) layout.binding.tipText.setVisible() else layout.binding.tipText.setGone()
                // An ended card stops ticking, and a fresh task is made ready for a later publish.
                timerTask.cancel()
                timerTask = createTimerTask()
            }
        }

        // In replay, close and finish are made invisible but keep their space, overriding whatever
        // the branch above set.
        if (getCourseSession().isReplay()) {
            layout.binding.closeButton.visibility = View.INVISIBLE
            layout.binding.finishButton.visibility = View.INVISIBLE
        }
    }

    /** Ends answering (status CARD_STATUS_END) when the message says the card finished. */
    fun finishAnswer(status: Int) = changeMode(status)

    /**
     * Stops the elapsed-time ticks; a fresh task is made, since a cancelled TimerTask can't be
     * scheduled again.
     */
    fun stopTimer() {
        timerTask.cancel()
        timerTask = createTimerTask()
    }

    /** Closes the answer input dialog the fill-in editor may have open. */
    fun hide() {
        AppConfig.getUploaderService().dismiss()
    }

    /**
     * Switches to result mode: the card grows taller, only finish and the tabs stay visible, and
     * the result adapter is swapped in only if it isn't the current one, so repeated calls don't
     * rebuild the tabs.
     */
    fun showResultLayout() {
        layout.binding.cardContainer.layoutParams.height =
            DimensionUtils.getDimensionPixels(context, R.dimen.show_result_answer_card_height)
        layout.binding.publishButton.setGone()
        layout.binding.closeButton.setGone()
        layout.binding.finishButton.visibility = View.VISIBLE
        layout.binding.answerTabs.visibility = View.VISIBLE
        layout.binding.addButton.setGone()
        setPagerState(View.GONE)
        if (layout.binding.answerPager.adapter != resultAdapter) {
            tabMediator.detach()
            layout.binding.answerPager.adapter = resultAdapter
            tabMediator.attach()
            resultAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shrinks the tab back to 32dp, shows the short number label, and applies the delete and dot
     * rules again.
     */
    fun applyUnselectedTab(tab: Tab, position: Int) {
        val unSelectTab =
            tab.view.findViewById<ConstraintLayout>(R.id.tab_answer_number_container)
        val layoutParams = unSelectTab.layoutParams
        unSelectTab.layoutParams =
            LinearLayout.LayoutParams(
                DimensionUtils.getDimensionPixels(
                    context,
                    R.dimen.dp_32
                ), layoutParams.height
            )
        tab.view.findViewById<View>(R.id.un_select_tab_container).setVisible()
        tab.view.findViewById<View>(R.id.select_tab_container).setGone()
        tab.view.findViewById<TextView>(R.id.page_title).text = "${position + 1}"
        refreshTabPoint(tab, position)
    }

    /**
     * The delete control shows only on the last tab, never on the first, and only while editing;
     * e.g. with 3 tabs only position 2 shows it, and with 1 tab none does.
     */
    fun refreshTabPoint(tab: Tab, position: Int) {
        tab.view.findViewById<View>(com.jalnelia.upload.R.id.delete_choice_option).visibility =
            View.GONE
        tab.view.findViewById<View>(R.id.select_interval).visibility = View.GONE
        if (position == tabs.size - 1 && position >= 1 && mode == -1) {
            tab.view.findViewById<View>(com.jalnelia.upload.R.id.delete_choice_option).visibility =
                View.VISIBLE
            tab.view.findViewById<View>(R.id.select_interval).visibility = View.VISIBLE
        }
        // While editing, the dot stays until the question has at least one answer and no empty
        // one; in other modes it is always hidden.
        if (mode == -1) {
            tab.view.findViewById<View>(R.id.v_point).visibility = View.VISIBLE
            val resultList =
                answerCardViewModel.questions[position]?.questionResultList
            if (resultList != null && resultList.size > 0) {
                if (!resultList.any {
                        TextUtils.isEmpty(it)
                    }) {
                    tab.view.findViewById<View>(R.id.v_point).visibility = View.GONE
                }
            }
        } else {
            tab.view.findViewById<View>(R.id.v_point).visibility = View.GONE
        }
    }

    /**
     * Each question's option string is split into local characters, the questions replace the view
     * model's list, and tabs is resized to one entry per question before any mode change rebuilds
     * the pages.
     */
    fun showCard(it: CourseCard) {
        it.questionList.forEach { question ->
            question.questionOptionLocal =
                AnswerOptionContainer.splitChars(question.questionOption)
        }
        answerCardViewModel.questions = it.questionList.toMutableList()
        answerCardViewModel.courseCard.value = it
        tabs.clear()
        for (i in 0 until it.questionList.size) {
            tabs += ""
        }
        // cardStatus from the server: 1 while answering, 2 once finished
        when (it.cardStatus) {
            1 -> {
                // Elapsed time starts as server time minus start time, e.g. 65000 - 5000 gives
                // 60000 ms, and the ticks continue from there.
                answerCardViewModel.elapsedTime.value = it.serverTime - it.startTime
                // Skips changeMode when already published, so the timer task is not scheduled a
                // second time.
                if (mode != CARD_STATUS_PUBLISHED) {
                    changeMode(CARD_STATUS_PUBLISHED)
                }
                // Fetches the first question's results; later pages load through tab clicks or
                // updateSequence.
                loadAnswerInfo(1)
            }

            2 -> {
                // An ended card shows its fixed duration, end time minus start time.
                answerCardViewModel.elapsedTime.value = it.endTime - it.startTime
                changeMode(CARD_STATUS_END)
                loadAnswerInfo(1)
            }
        }
    }

    /**
     * Completes the page subject, stops the timer thread for good and clears every holder either
     * adapter created; the timer can't be used again after this.
     */
    fun release() {
        pageSubject.onComplete()
        timerTask.cancel()
        timer.cancel()
        holders.forEach {
            it.clear()
        }
        AppConfig.logger.e("devtag", "holderCache clear ${holders.size}")
        holders.clear()
    }

    /**
     * position is 1-based: the reply's first question replaces questions[position - 1], keeps the
     * old tabIndex when that entry was already a result, and only that page is rebound. Values
     * below 1 are logged and ignored, since e.g. 0 would index -1.
     */
    fun loadAnswerInfo(position: Int) {
        if (position < 1) {
            AppConfig.logger.e(AnswerCardManager::class.java.name, "getAnswerInfo error $position !!!")
            return
        }
        courseSessionViewModel.answerCardQuestionInfo(getCourseSession().courseId(), 0, position, 0) {
            setOnSuccess {
                it?.questionList?.let {
                    if (it.size > 0) {
                        // The first entry is cast to AnswerCardQuestionResult; an entry of any
                        // other type throws ClassCastException.
                        val questionResult = it[0] as AnswerCardQuestionResult
                        questionResult.questionOptionLocal =
                            AnswerOptionContainer.splitChars(questionResult.questionOption)
                        val question = answerCardViewModel.questions.getOrNull(position - 1)
                        if (question is AnswerCardQuestionResult) {
                            questionResult.tabIndex = question.tabIndex
                        }
                        answerCardViewModel.questions[position -1] = questionResult
                        resultAdapter.notifyItemChanged(position - 1)
                    }
                }
            }
        }
    }

    /**
     * Fetches the current card through the course-session view model and passes it to showCard; a
     * null reply is ignored.
     */
    fun onNewCard() {
        courseSessionViewModel.courseCardInfo(getCourseSession().courseId(), 0) {
            setOnSuccess {
                AppConfig.logger.d("tettt", it?.userAnswerList.toString())
                it?.let {
                    showCard(it)
                }
            }
        }
    }

    /**
     * Rebinds the page on screen so its result view gets the current question entry.
     */
    fun refreshCurrentResult() {
        resultAdapter.notifyItemChanged(layout.binding.answerPager.currentItem)
    }

    /**
     * After the destroy request reports done, the close message is sent to other participants and
     * then callback runs, so callers act only once the request has finished.
     */
    fun destroyWithCallback(callback: () -> Unit) {
        courseSessionViewModel.destroySmallToolsWithCallback(
            getCourseSession().courseId(),
            4,
            object : Callback {
                override fun onDone() {
                    sendAnswerCardMsg(CwAnswerCardMsg().apply {
                        type = CARD_STATUS_CLOSE
                    })
                    callback()
                }
            })
    }

    companion object {
        private const val TAG = "AnswerCardManager"

        // Values of mode; -1 while the card is still being edited
        private const val CARD_STATUS_PUBLISHED = 0
        private const val CARD_STATUS_END = 2
        private const val CARD_STATUS_CLOSE = 3
    }
}
