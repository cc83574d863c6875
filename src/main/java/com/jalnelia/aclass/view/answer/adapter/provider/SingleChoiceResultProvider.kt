/*
 * Binds a single- or multiple-choice question row in the result card. convert sets the index and a
 * type label chosen from the number of correct answers, then configures the previous and next
 * arrows from the row position and list size. It then fills the user's answers and either the
 * correct answers or a waiting text, depending on showResult. Navigation clicks are passed to the
 * listener, and setShowResult only changes later binds.
 */
package com.jalnelia.aclass.view.answer.adapter.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.answer.adapter.QuestionResultAdapter

class SingleChoiceResultProvider(
    private var showResult: Boolean,
    private var listener: QuestionResultAdapter.OnQuestionClickListener?,
) : BaseItemProvider<AnswerCardQuestionInfo, BaseViewHolder>() {

    override fun viewType() = 1
    override fun layout() = R.layout.item_single_choice_answer_card_result

    override fun convert(helper: BaseViewHolder, item: AnswerCardQuestionInfo?, position: Int) {
        helper.setText(R.id.question_index, String.format(mContext.getString(R.string.index_answer), item?.sequence ?: 1))
        // The multiple-choice label is used only when questionType is 1 and there is more than one
        // correct answer. For example, type 1 with ["A","C"] is multiple, while type 1 with ["A"]
        // or any other type is single.
        helper.setText(R.id.question_type, when(item?.questionType) {
            1 -> {
                if((item?.questionResultList?.size ?: 0) > 1) {
                    mContext.getString(R.string.multiple_choice_answer)
                } else {
                    mContext.getString(R.string.single_choice_answer)
                }
            }
            else -> mContext.getString(R.string.single_choice_answer)
        })

        if(position == 0) {
            helper.setEnabled(R.id.previous_question, false)
        } else {
            helper.setEnabled(R.id.previous_question, true)
        }

        // setGone(id, false) hides the view, so a list of zero or one rows shows no arrows or
        // spacer.
        if(mData.isEmpty() || mData.size <= 1) {
            helper.setGone(R.id.right_space, false)
            helper.setGone(R.id.previous_question, false)
            helper.setGone(R.id.next_question, false)
        } else {
            helper.setGone(R.id.right_space, true)
            helper.setGone(R.id.previous_question, true)
            helper.setGone(R.id.next_question, true)
        }

        helper.setOnClickListener(R.id.previous_question) { view ->
            listener?.onPreviousQuestion(position, mData)
        }

        // The last row gets a disabled next button, and row 0 gets a disabled previous button.
        if(position == mData.size - 1) {
            helper.setEnabled(R.id.next_question, false)
        } else {
            helper.setEnabled(R.id.next_question, true)
        }

        helper.setOnClickListener(R.id.next_question) { view ->
            listener?.onNextQuestion(position, mData)
        }

        // Each answer is followed by a space, so ["A","C"] shows "A C ". An empty list shows "-",
        // and a null item or list shows "".
        helper.setText(R.id.my_answer, item?.answerResultList?.let {
            if(it.isNotEmpty()) {
                it.joinToString("") { s ->
                    "$s "
                }
            } else {
                "-"
            }
        } ?: "")

        // Correct answers are built the same way with a trailing space each, and the text view is
        // marked selected. A null list gives "".
        val correctText = if(showResult) {
            var answerStr = ""
            item?.questionResultList?.forEach {
                answerStr += "$it "
            }
            (helper.getView(R.id.correct_answer) as TextView).isSelected = true
            answerStr
        } else {
            (helper.getView(R.id.correct_answer) as TextView).isSelected = false
            mContext.getString(R.string.wait_show_result_answer)
        }
        helper.setText(R.id.correct_answer, correctText)
        // The check icon is visible only with results, and it is selected when answerStatus is 1.
        if (showResult) {
            helper.setGone(R.id.my_answer_check, true)
        } else {
            helper.setGone(R.id.my_answer_check, false)
        }
        (helper.getView(R.id.my_answer_check) as ImageView).isSelected = item?.answerStatus == 1
    }

    /**
     * Only stores the flag; rows display it after they are next bound.
     */
    fun setShowResult(newValue: Boolean) {
        showResult = newValue
    }

}
