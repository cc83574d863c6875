/*
 * Answer card view for multiple-choice questions that builds one labelled check box per option and
 * commits the labels of every checked box. bind() clears the old options, fills the header, and
 * adds boxes A to F in order, one per entry in questionOptionLocal. checkBoxes mirrors the boxes
 * in optionLayout and is the list that commit reads. Detaching empties checkBoxes, and attaching
 * rebuilds it from optionLayout's children, so the two stay in step across window changes. A
 * commit with nothing checked shows a toast and stops.
 */
package com.jalnelia.aclass.view.answer.type

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.base.common.utils.ToastUtils
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.answer.AnswerActionListener

class MultipleChoiceAnswerCard @JvmOverloads constructor(context: Context) : RelativeLayout(context) {
    private var optionLayout: LinearLayout? = null
    private var questionIndexView: TextView? = null
    private var context: Context? = null
    private var questionTypeView: TextView? = null
    private var commitView: TextView? = null
    private var listener: AnswerActionListener? = null
    private var answer: AnswerCardQuestionInfo? = null
    /**
     * Boxes are kept in the order they were added, and commit walks this list, so this order
     * decides the order of the committed labels.
     */
    private val checkBoxes = ArrayList<CheckBox>()

    private fun initView(context: Context) {
        this.context = context
        inflate(context, R.layout.view_multiple_choice_answer_card, this)
        optionLayout = findViewById(R.id.answer_option_layout)
        questionIndexView = findViewById(R.id.question_index)
        commitView = findViewById(R.id.answer_commit)
        questionTypeView = findViewById(R.id.question_type)
        commitView?.setOnClickListener {
            onCommitClicked(context, it)
        }
    }

    private fun onCommitClicked(context: Context, view: View?) {
        // Example: with B and D checked, myOptionLocal becomes ["B", "D"], which is the label text
        // and not entries of questionOptionLocal.
        val localOptions = ArrayList<String>()
        for (checkBox in checkBoxes) {
            if (checkBox.isChecked) {
                localOptions.add(checkBox.text.toString())
            }
        }
        if (localOptions.isEmpty()) {
            ToastUtils.showTextToastAt(
                context,
                context.getString(R.string.please_commit_content),
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
            return
        }
        answer?.myOptionLocal = localOptions
        listener?.onAnswerCommitted(answer, commitView)
    }

    fun bind(answer: AnswerCardQuestionInfo, listener: AnswerActionListener?) {
        this.answer = answer
        // Both the box list and the views in optionLayout are cleared, so labels start again at A.
        checkBoxes.clear()
        optionLayout?.removeAllViews()
        updateHeader(answer.sequence, answer.allNum)
        // Only the size of questionOptionLocal is used here, and each entry yields one box
        // whatever its content.
        for (i in 0 until answer.questionOptionLocal.size) {
            addOption()
        }
        this.listener = listener
    }

    private fun updateHeader(sequence: Int, allNum: Int) {
        val context = this.context
        if (context != null) {
            questionIndexView?.text = String.format(context.getString(R.string.index_answer), sequence)
            questionTypeView?.text = context.getString(R.string.multiple_choice_answer)
        }
    }

    /**
     * These six labels cap a card at six options.
     */
    private val optionLabels = arrayOf("A", "B", "C", "D", "E", "F")

    private fun addOption() {
        // Without the option layout, no box is created or tracked.
        val layout = optionLayout ?: return
        val childCount = layout.childCount
        // The label index is the current child count, so a seventh or later option is dropped;
        // with eight options only A to F appear.
        if (childCount >= optionLabels.size) {
            return
        }
        val height = resources.getDimensionPixelSize(R.dimen.dp_36)
        val margin = resources.getDimensionPixelSize(R.dimen.dp_20)
        val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_answer_card_answer_options, null) as CheckBox
        itemView.text = optionLabels[childCount]
        // Each box is square with dp_36 on each side, and a dp_20 right margin separates it from
        // the next.
        val lp = LinearLayout.LayoutParams(height, height)
        lp.rightMargin = margin
        optionLayout?.addView(itemView, lp)
        checkBoxes.add(itemView)
        itemView.setOnCheckedChangeListener(checkedListener)
    }

    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onOptionToggled(buttonView, isChecked)
    }

    private fun onOptionToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked && !commitView!!.isEnabled) {
            return
        }
        if (!isChecked && commitView!!.isEnabled) {
            var hasChecked = false
            for (checkBox in checkBoxes) {
                if (checkBox.isChecked) {
                    hasChecked = true
                    break
                }
            }
        }
    }

    init {
        initView(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val layout = optionLayout ?: return
        // The list is rebuilt from the layout's children so that commit sees the same boxes after
        // the view is re-attached.
        checkBoxes.clear()
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child is CheckBox) {
                checkBoxes.add(child)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearOptions()
    }

    fun clearOptions() {
        checkBoxes.clear()
    }
}
