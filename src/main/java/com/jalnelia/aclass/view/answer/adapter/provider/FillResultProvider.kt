/*
 * Binds a fill-in-the-blank row in the result card, following the same index, navigation and
 * showResult steps as the other result providers but showing answers as text. After binding, each
 * answer text view is checked for truncation in a posted task. Truncated views get a click that
 * opens a popup with the full content. The provider keeps one popup reference, dismissing the
 * previous popup before showing a new one above the tapped text at that text's width.
 */
package com.jalnelia.aclass.view.answer.adapter.provider

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.answer.adapter.QuestionResultAdapter
import com.velnovio.base.extensions.isEllipsized

class FillResultProvider(
    private var showResult: Boolean,
    private var listener: QuestionResultAdapter.OnQuestionClickListener?,
) : BaseItemProvider<AnswerCardQuestionInfo, BaseViewHolder>() {

    override fun viewType() = 3
    override fun layout() = R.layout.item_fill_answer_card_result

    /**
     * Holds the most recently shown popup so that a later tap can dismiss it first.
     */
    private var popupWindow: PopupWindow? = null
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: AnswerCardQuestionInfo?, position: Int) {
        helper.setText(R.id.question_index, String.format(mContext.getString(R.string.index_answer), item?.sequence ?: 1))
        helper.setText(R.id.question_type, mContext.getString(R.string.fill_answer))

        if(position == 0) {
            helper.setEnabled(R.id.previous_question, false)
        } else {
            helper.setEnabled(R.id.previous_question, true)
        }

        // setGone's boolean means visible: false hides the arrows and spacer when the list has
        // fewer than two rows.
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

        if(position == mData.size - 1) {
            helper.setEnabled(R.id.next_question, false)
        } else {
            helper.setEnabled(R.id.next_question, true)
        }

        helper.setOnClickListener(R.id.next_question) { view ->
            listener?.onNextQuestion(position, mData)
        }

        // Only the first answer entry is shown. ["x","y"] shows "x", an empty list shows "-", and
        // a null item or list shows "".
        val myAnswer = item?.answerResultList?.let {
            if(it.isNotEmpty()) {
                it[0]
            } else {
                "-"
            }
        } ?: ""
        // The truncation check is posted so it runs after the new text has been set, not during
        // binding.
        helper.setText(R.id.my_answer, myAnswer)
        (helper.getView(R.id.my_answer) as TextView).post {
            bindMyAnswerPopup(helper.getView(R.id.my_answer) as TextView, this, myAnswer)
        }

        var correctText = ""
        if(showResult) {
            // Several correct answers are joined with ";", so ["a","b"] becomes "a;b". One entry
            // is shown as is, and an empty or null list gives "".
            correctText = item?.questionResultList?.let {
                if(it.size > 1) {
                    it.joinToString(";")
                } else {
                    it.firstOrNull() ?: ""
                }
            } ?: ""
            (helper.getView(R.id.correct_answer) as TextView).isSelected = true
            (helper.getView(R.id.correct_answer) as TextView).post {
                bindCorrectAnswerPopup(helper.getView(R.id.correct_answer) as TextView, this, correctText)
            }
        } else {
            // While results are hidden, the placeholder text is shown and no popup binding is
            // scheduled for the correct answer.
            correctText = mContext.getString(R.string.wait_show_result_answer)
            (helper.getView(R.id.correct_answer) as TextView).isSelected = false
        }
        helper.setText(R.id.correct_answer, correctText)
        // The check icon appears only with results, and it is selected when answerStatus is 1.
        if (showResult) {
            helper.setGone(R.id.my_answer_check, true)
        } else {
            helper.setGone(R.id.my_answer_check, false)
        }
        (helper.getView(R.id.my_answer_check) as ImageView).isSelected = item?.answerStatus == 1
    }

    /**
     * The new value applies from the next convert call for each row.
     */
    fun setShowResult(newValue: Boolean) {
        showResult = newValue
    }

    // Only truncated text gets a click that shows the full content
    @SuppressLint("ClickableViewAccessibility")
    private fun bindMyAnswerPopup(tv: TextView, provider: FillResultProvider, content: String) {
        // Views are recycled, so clearing the listener in the else branch stops a row that now
        // holds short text from opening a popup with an earlier item's content.
        if (tv.isEllipsized) {
            tv.setOnClickListener {
                provider.showMorePopup(
                    tv,
                    content
                )
            }
        } else {
            tv.setOnClickListener(null)
        }
    }

    /**
     * A click listener is attached only when the text is truncated. A view that is not truncated
     * has its listener cleared.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindCorrectAnswerPopup(tv: TextView, provider: FillResultProvider, content: String) {
        // The content captured here is the text built in convert, for example the ";"-joined list.
        if (tv.isEllipsized) {
            tv.setOnClickListener {
                provider.showMorePopup(
                    tv,
                    content
                )
            }
        } else {
            tv.setOnClickListener(null)
        }
    }

    // Shows the full content in a popup centred above the anchor view
    private fun showMorePopup(rvId: View, content: String) {
        // Only one popup is kept open: any popup still showing is closed before a new one is
        // built.
        if (this@FillResultProvider.popupWindow != null && this@FillResultProvider.popupWindow!!.isShowing) {
            this@FillResultProvider.popupWindow!!.dismiss()
        }
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_answer_card_result_more_content, null, false)
        inflate.findViewById<TextView>(R.id.tv_content).text = content
        // The popup starts with no size; width and height are set below from the measurement.
        val popupWindow = PopupWindow(inflate)
        popupWindow.isOutsideTouchable = true
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { this@FillResultProvider.onPopupDismiss() }
        // Measuring at the anchor's exact width with unbounded height gives the height the wrapped
        // text needs.
        inflate.measure(View.MeasureSpec.makeMeasureSpec(rvId.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        popupWindow.width = rvId.width
        popupWindow.height = inflate.measuredHeight
        this@FillResultProvider.popupWindow = popupWindow
        // The popup width equals the anchor width, so this centring offset works out to 0. For
        // example, width 300 gives -(150 - 150) = 0.
        val x = -(popupWindow.width / 2 - rvId.width / 2)
        // showAsDropDown places the popup below the anchor, so shifting it up by anchor height
        // plus the dp_4 gap plus popup height puts it above. For example, an anchor of 40px, a gap
        // of 8px and a popup of 100px give y = 148.
        val y = if (this@FillResultProvider.popupWindow != null) (rvId.height + mContext.resources.getDimension(R.dimen.dp_4)) + this@FillResultProvider.popupWindow!!.height else 0f
        this@FillResultProvider.popupWindow?.let {
            PopupWindowCompat.showAsDropDown(
                it, rvId, x,
                -y.toInt(), Gravity.TOP or Gravity.START
            )
        }
    }

    /**
     * Called from the popup's dismiss listener. Its body is empty, so dismissal triggers nothing
     * further.
     */
    private fun onPopupDismiss() {
    }
}
