/*
 * Binds a true/false question row in the result card. convert fills the index and type labels,
 * then sets the previous and next arrows from the row's position and the adapter's list size. It
 * then shows the user's answer and, depending on showResult, either the correct-answer image or a
 * waiting text. Arrow clicks go to the listener with the position and the whole list, and
 * setShowResult only changes what later binds display.
 */
package com.jalnelia.aclass.view.answer.adapter.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.answer.adapter.QuestionResultAdapter
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible

class DecisionResultProvider(
    private var showResult: Boolean,
    private var listener: QuestionResultAdapter.OnQuestionClickListener?,
) : BaseItemProvider<AnswerCardQuestionInfo, BaseViewHolder>() {

    override fun viewType() = 2
    override fun layout() = R.layout.item_decision_answer_card_result

    override fun convert(helper: BaseViewHolder, item: AnswerCardQuestionInfo?, position: Int) {
        // A null item or sequence falls back to 1 as the number passed to the index_answer format
        // string.
        helper.setText(R.id.question_index, String.format(mContext.getString(R.string.index_answer), item?.sequence ?: 1))
        helper.setText(R.id.question_type, mContext.getString(R.string.decision_answer))

        if(position == 0) {
            helper.setEnabled(R.id.previous_question, false)
        } else {
            helper.setEnabled(R.id.previous_question, true)
        }

        // In BaseViewHolder.setGone the boolean means visible, so false hides the view. With zero
        // or one question the arrows and right_space are hidden; with two or more they are shown.
        if(mData.isEmpty() || mData.size <= 1) {
            helper.setGone(R.id.right_space, false)
            helper.setGone(R.id.previous_question, false)
            helper.setGone(R.id.next_question, false)
        } else {
            helper.setGone(R.id.right_space, true)
            helper.setGone(R.id.previous_question, true)
            helper.setGone(R.id.next_question, true)
        }

        // The listener gets the position captured at bind time plus the full data list, so it can
        // work out the target row itself.
        helper.setOnClickListener(R.id.previous_question) { view ->
            listener?.onPreviousQuestion(position, mData)
        }

        // The last row disables next, just as row 0 disables previous. With a single row both are
        // disabled and also hidden.
        if(position == mData.size - 1) {
            helper.setEnabled(R.id.next_question, false)
        } else {
            helper.setEnabled(R.id.next_question, true)
        }

        helper.setOnClickListener(R.id.next_question) { view ->
            listener?.onNextQuestion(position, mData)
        }

        // With a non-empty answer list, the image is selected only when the first entry is exactly
        // "1". For example ["1"] gives selected and ["0"] gives unselected. A null or empty list
        // shows the not-committed view instead.
        if(item?.answerResultList?.isNotEmpty() == true) {
            setGone(helper.getView(R.id.my_answer_not_commit))
            setVisible(helper.getView(R.id.my_answer))
            (helper.getView(R.id.my_answer) as ImageView).isSelected = (item?.answerResultList?.get(0) ?: "0") == "1"
        } else {
            setVisible(helper.getView(R.id.my_answer_not_commit))
            setGone(helper.getView(R.id.my_answer))
        }
        // When results are shown, the image reflects the first correct-answer entry in the same
        // "1" test, using getOrNull so an empty list reads as unselected. Otherwise the text view
        // shows the waiting string.
        if(showResult) {
            helper.setGone(R.id.correct_answer_image, true)
            helper.setGone(R.id.correct_answer, false)
            (helper.getView(R.id.correct_answer_image) as ImageView).isSelected = (item?.questionResultList?.getOrNull(0) ?: "0") == "1"
        } else {
            helper.setGone(R.id.correct_answer_image, false)
            helper.setGone(R.id.correct_answer, true)
            val correctText = mContext.getString(R.string.wait_show_result_answer)
            (helper.getView(R.id.correct_answer) as TextView).isSelected = false
            helper.setText(R.id.correct_answer, correctText)
        }
        // The check icon is visible only while results are shown. It is selected when answerStatus
        // equals 1, and a null item counts as not selected.
        if (showResult) {
            helper.setGone(R.id.my_answer_check, true)
        } else {
            helper.setGone(R.id.my_answer_check, false)
        }
        (helper.getView(R.id.my_answer_check) as ImageView).isSelected = item?.answerStatus == 1
    }

    /**
     * Only stores the flag; each row picks it up the next time convert runs for it.
     */
    fun setShowResult(newValue: Boolean) {
        showResult = newValue
    }
}
