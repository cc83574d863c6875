/*
 * Builds and drives the answer-card editor inside a WhiteboardItemLayout. Three tabs switch
 * between a grid of choice options, a true/false control and fill-in-blank inputs. Every edit is
 * written straight into the questionResultList and questionOptionLocal of the question held in
 * questionLiveData. bindQuestion must run first to load a question; until then the handlers find a
 * null value and their writes do nothing. Each answer type keeps its own cache list, so switching
 * tabs can restore what was entered for that type. The options list is shared with the adapter and
 * changed in place before each notifyDataSetChanged.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.base.utils.BoolCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout
import com.velnovio.base.android.TabSelectListener
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.zalroren.common.view.whiteboard.WhiteboardItemLayout
import com.jalnelia.aclass.view.answer.adapter.AnswerOptionAdapter
import com.jalnelia.aclass.view_model.AnswerCardViewModel

class AnswerOptionView(private val context:Context) {

    companion object{
        /**
         * Option labels by position, six in all, matching the cap of six that
         * updateAddRemoveButtons puts on the add button; position 2 maps to "C".
         */
        val answerLabels = listOf("A","B","C","D","E","F")
        /**
         * Tab order: a tab's position is its index here, and questionType is that index plus one
         * (choice 1, true/false 2, fill-in 3).
         */
        private val answerTypeNames = listOf(
            R.string.answer_card_answer_type_choice,
            R.string.answer_card_answer_type_true_or_false,
            R.string.answer_card_answer_type_fill_in_blanks
        )
    }

    /**
     * The context must be both a ViewModelStoreOwner and, further down, a LifecycleOwner, such as
     * an activity; any other context fails these casts with ClassCastException.
     */
    private val viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(AnswerCardViewModel::class.java)

    val questionView = WhiteboardItemLayout(context)

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current options.
     */
    private val options = mutableListOf<Any>()

    //当前选择的题目
    val questionLiveData = MutableLiveData<AnswerCardQuestion>()

    /**
     * Per-type answer caches; selectedChoices is also given to the adapter, while the other two
     * are handed to their controls on a tab switch.
     */
    private val selectedChoices = mutableListOf<String>()
    private val trueFalseAnswers = mutableListOf<String>()
    private val fillInAnswers = mutableListOf<String>()

    val adapter = AnswerOptionAdapter(options, selectedChoices)

    init {

        questionView.binding.optionList.adapter = adapter
        questionView.binding.optionList.layoutManager = GridLayoutManager(context, 4)

        // Only items of view type 0 toggle: the label at the clicked position is added if absent
        // and removed if present. With no bound question the contains check yields null, so the
        // else branch runs and the remove on null does nothing.
        adapter.setOnItemClickListener { ad: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ad.getItemViewType(position) == 0) {
                if (questionLiveData.value?.questionResultList?.contains(answerLabels[position]) == false) {
                    questionLiveData.value?.questionResultList?.add(answerLabels[position])
                } else {
                    questionLiveData.value?.questionResultList?.remove(answerLabels[position])
                }
                // Mirrors the question's result list into selectedChoices so the adapter sees the
                // new selection on the refresh below.
                questionLiveData.value?.questionResultList?.let {
                    selectedChoices.clear()
                    selectedChoices.addAll(it)
                }
                ad.notifyDataSetChanged()
            }
        }

        answerTypeNames.forEach {
            val tab = questionView.binding.answerTypeTab.newTab()
            tab.setCustomView(R.layout.answer_type_item_tab)
            // Only the choice tab, first in order, gets the top background; the other tabs use the
            // center one.
            if (it == R.string.answer_card_answer_type_choice) {
                tab.view.setBackgroundResource(R.drawable.selector_answer_card_question_type_top)
            } else {
                tab.view.setBackgroundResource(R.drawable.selector_answer_card_question_type_center)
            }
            tab.view.findViewById<TextView>(R.id.page_title).let { title ->
                val lp = title.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = 0
                lp.bottomMargin = 0
                title.text = context.getString(it)
            }

            // The shared tab layout carries a dot and a delete icon; both are hidden for
            // answer-type tabs.
            tab.view?.findViewById<View>(R.id.v_point)?.setGone()
            tab.view?.findViewById<View>(com.jalnelia.upload.R.id.delete_choice_option)?.setGone()
            questionView.binding.answerTypeTab.addTab(tab)
        }
        questionView.binding.answerTypeTab.addOnTabSelectedListener(object : TabSelectListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                //如果题目类型切换（不是当前类型，就需要初始化当前类型）
                if(tab?.position != (questionLiveData.value?.questionType ?: 0) - 1){
                    clearSelection()
                }
                switchAnswerType(tab?.position ?: 0)
            }
        })
        // Any change to enabled, true or false, only re-requests layout of the card and the option
        // grid.
        viewModel.enabled.observe(context as LifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                questionView.binding.root.requestLayout()
                questionView.binding.optionList.requestLayout()
            }
        })

        // Runs before any question is bound, so it only shows the choice layout; the writes to
        // questionLiveData find null.
        switchAnswerType(0)

        questionView.binding.trueOrFalseAnswer.callBack = BoolCallback {
            onJudgeChanged(it)
        }
        questionView.binding.fillInBlanksAnswer.callBack = BoolCallback {
            onFillChanged(it)
        }
        questionView.binding.deleteOption.setOnClickListener { view: View ->
            onRemoveClick(view)
        }
        questionView.binding.addOption.setOnClickListener { view: View ->
            onAddClick(view)
        }
        questionView.binding.answerHint.setOnClickListener { view: View ->
            onHintClick(view)
        }
    }

    private fun onJudgeChanged(isTrue:Boolean){
        questionLiveData.value?.questionResultList?.clear()
        // A true/false answer is stored as "1" or "0", replacing any earlier result, and is
        // mirrored into the cache.
        questionLiveData.value?.questionResultList?.add("${if(isTrue) "1" else "0"}")
        trueFalseAnswers.clear()
        trueFalseAnswers.add("${if(isTrue) "1" else "0"}")
    }

    private fun onFillChanged(list:List<String>){
        // The fill-in list replaces the whole result list and the cache.
        questionLiveData.value?.questionResultList?.clear()
        questionLiveData.value?.questionResultList?.addAll(list)
        fillInAnswers.clear()
        fillInAnswers.addAll(list)
    }

    private var hintPopup: PopupWindow? = null

    private fun onHintClick(view: View) {
        // Posted to the anchor's message queue, so the popup is built after the click handling
        // finishes and reads the anchor's height at that point.
        questionView.binding.answerHint.post {
            showHintForView()
        }
    }
    private fun showHintForView() {
        val anchorView = questionView.binding.answerHint
        showHintPopup(anchorView)
    }

    private fun showHintPopup(anchorView: View) {
        // Only one hint popup exists at a time: a showing one is dismissed before a new one
        // replaces the field.
        if (hintPopup?.isShowing == true) {
            hintPopup?.dismiss()
        }

        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_answer_card_choice_option_hint, null, false)

        val width = context.resources.getDimension(R.dimen.dp_180).toInt()
        val height = context.resources.getDimension(R.dimen.dp_60).toInt()

        hintPopup = PopupWindow(popupView, width, height).apply {
            // Focusable plus outside-touchable lets a tap outside close the popup, which also
            // fires the dismiss listener.
            isOutsideTouchable = true
            isFocusable = true
            setOutsideTouchable(true)
        }

        val xOffset = context.resources.getDimension(R.dimen.dp_36).toInt()

        // showAsDropDown places the popup below the anchor, so shifting it up by the anchor
        // height, the popup height and a dp_2 gap puts it above the anchor instead. Example:
        // anchor 40px, popup 60px and gap 2px give yOffset -102.
        val arrowPos = if (hintPopup != null) {
            val popupHeight = hintPopup!!.height // 获取弹窗高度
            val anchorViewBottom = context.resources.getDimension(R.dimen.dp_2) + anchorView.height // 锚点View高度加上间距
            val yOffset = -(anchorViewBottom + popupHeight) // 计算两者底部的偏移量
            yOffset.toInt() // 转换为整型并返回
        } else {
            0 // 如果弹窗没有创建，返回默认偏移量0
        }

        hintPopup?.setOnDismissListener {
            onPopupDismiss()
        }

        hintPopup?.let {
            // END|TOP gravity lines up the popup's end edge with the anchor's end edge, and
            // xOffset then moves it right.
            PopupWindowCompat.showAsDropDown(it, anchorView, xOffset, arrowPos, Gravity.END or Gravity.TOP)
        }
    }

    private fun onPopupDismiss() {

    }

    /**
     * Loads a question: options and the cache for its type come from the question, the other
     * caches are emptied, and the tab for its questionType is selected. selectTab fires
     * onTabSelected only when the tab changes, and because questionType is already set, that check
     * keeps the results. The explicit switchAnswerType covers a tab that was already selected.
     * Types other than 1 to 3 leave the tab and layouts unchanged.
     */
    fun bindQuestion(answerCardQuestion:AnswerCardQuestion) {
        this.questionLiveData.value = answerCardQuestion
        options.clear()
        answerCardQuestion.questionOptionLocal.forEach {
            options.add(it)
        }
        selectedChoices.clear()
        trueFalseAnswers.clear()
        fillInAnswers.clear()
        answerCardQuestion.questionResultList?.let {
            when (answerCardQuestion.questionType) {
                1 -> selectedChoices.addAll(it)
                2 -> trueFalseAnswers.addAll(it)
                3 -> fillInAnswers.addAll(it)
            }
        }
        // selectedIndex tracks the last option, so addOption appends at the end and removeOption
        // removes from the end.
        selectedIndex = options.size - 1
        updateAddRemoveButtons()
        adapter.notifyDataSetChanged()
        when(answerCardQuestion.questionType){
            1->{
                //选择
                questionView.binding.answerTypeTab.apply{
                    selectTab(getTabAt(answerTypeNames.indexOf(R.string.answer_card_answer_type_choice)))
                    switchAnswerType(answerTypeNames.indexOf(R.string.answer_card_answer_type_choice))
                }
            }
            2->{
                //判断
                questionView.binding.answerTypeTab.apply{
                    selectTab(getTabAt(answerTypeNames.indexOf(R.string.answer_card_answer_type_true_or_false)))
                    switchAnswerType(answerTypeNames.indexOf(R.string.answer_card_answer_type_true_or_false))
                }
            }
            3->{
                //填空
                questionView.binding.answerTypeTab.apply{
                    selectTab(getTabAt(answerTypeNames.indexOf(R.string.answer_card_answer_type_fill_in_blanks)))
                    switchAnswerType(answerTypeNames.indexOf(R.string.answer_card_answer_type_fill_in_blanks))
                }
            }
        }
    }

    /**
     * Default before any question is bound; bindQuestion and clearSelection reset it to
     * options.size - 1.
     */
    private var selectedIndex = 1

    /**
     * Six or more options disables add, two or fewer disables delete, and three to five enables
     * both, so button-driven changes keep the count between 2 and 6, within answerLabels.
     */
    fun updateAddRemoveButtons() {
        if (options.size >= 6) {
            questionView.binding.addOption.setEnabled(false)
            questionView.binding.deleteOption.setEnabled(true)
        }
        if (options.size <= 2) {
            questionView.binding.deleteOption.setEnabled(false)
            questionView.binding.addOption.setEnabled(true)
        }
        if (options.size >= 3 && options.size <= 5) {
            questionView.binding.addOption.setEnabled(true)
            questionView.binding.deleteOption.setEnabled(true)
        }
    }

    fun addOption() {
        // Inserting after selectedIndex appends an empty text option. questionOptionLocal is then
        // rebuilt with one label per String entry, so four options become five, labelled A to E.
        options.add(selectedIndex + 1, "")
        selectedIndex += 1
        questionLiveData.value?.questionOptionLocal?.clear()
        for (i in 0 until options.size) {
            if(options[i] is String){
                questionLiveData.value?.questionOptionLocal?.add(answerLabels[i])
            }
        }
        updateAddRemoveButtons()
        adapter.notifyDataSetChanged()
    }

    fun removeOption() {
        // Removes the option at selectedIndex together with its label in the result list. With
        // four options, index 3 and "D" go, and selectedIndex becomes 2.
        options.removeAt(selectedIndex)
        questionLiveData.value?.questionResultList?.remove(answerLabels[selectedIndex])
        selectedIndex -= 1
        questionLiveData.value?.questionOptionLocal?.clear()
        for (i in 0 until options.size) {
            if(options[i] is String){
                questionLiveData.value?.questionOptionLocal?.add(answerLabels[i])
            }
        }
        updateAddRemoveButtons()
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the layout for the tab index and sets questionType to index plus one. If that type's
     * cache is non-empty, it is copied into the result list; an empty cache leaves the result list
     * untouched. An index outside 0 to 2 changes nothing.
     */
    fun switchAnswerType(index: Int) {
        if (index == answerTypeNames.indexOf(R.string.answer_card_answer_type_choice)) {
            questionView.binding.choiceLayout.setVisible()
            questionView.binding.trueOrFalseLayout.setGone()
            questionView.binding.fillInBlanksLayout.setGone()
            questionLiveData.value?.questionType = 1
            adapter.notifyDataSetChanged()
            if(selectedChoices.isNotEmpty()){
                questionLiveData.value?.questionResultList?.clear()
                questionLiveData.value?.questionResultList?.addAll(selectedChoices)
            }
        } else if (index == answerTypeNames.indexOf(R.string.answer_card_answer_type_true_or_false)) {
            questionView.binding.choiceLayout.setGone()
            questionView.binding.trueOrFalseLayout.setVisible()
            questionView.binding.fillInBlanksLayout.setGone()
            questionLiveData.value?.questionType = 2
            questionView.binding.trueOrFalseAnswer.setAnswerList(trueFalseAnswers)
            if(trueFalseAnswers.isNotEmpty()){
                questionLiveData.value?.questionResultList?.clear()
                questionLiveData.value?.questionResultList?.addAll(trueFalseAnswers)
            }
        } else if (index == answerTypeNames.indexOf(R.string.answer_card_answer_type_fill_in_blanks)) {
            questionView.binding.choiceLayout.setGone()
            questionView.binding.trueOrFalseLayout.setGone()
            questionView.binding.fillInBlanksLayout.setVisible()
            questionLiveData.value?.questionType = 3
            questionView.binding.fillInBlanksAnswer.setAnswerList(fillInAnswers)
            if(fillInAnswers.isNotEmpty()){
                questionLiveData.value?.questionResultList?.clear()
                questionLiveData.value?.questionResultList?.addAll(fillInAnswers)
            }
        }
    }

    /**
     * Clears only the question's results, not the caches, so the switchAnswerType that follows in
     * onTabSelected can refill them from the target type's cache.
     */
    fun clearSelection() {
        questionLiveData.value?.questionResultList?.clear()
        selectedIndex = options.size - 1
        adapter.notifyDataSetChanged()
    }

    private fun onRemoveClick(view: View?) {
        removeOption()
    }

    private fun onAddClick(view: View?) {
        addOption()
    }

    fun release() {
    }
}
