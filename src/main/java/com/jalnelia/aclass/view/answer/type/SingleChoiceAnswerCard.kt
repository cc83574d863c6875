/*
 * Answer card view for single-choice questions that adds labelled check boxes like the
 * multiple-choice card, but checking one box unchecks the others. bind() removes the old boxes and
 * adds one labelled A to F per entry in questionOptionLocal. Commit reads checkBoxes and passes
 * the checked label to the listener, or shows a toast when none is checked. checkBoxes is emptied
 * on detach and refilled from optionLayout's children on attach when it is empty.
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

class SingleChoiceAnswerCard @JvmOverloads constructor(context: Context) : RelativeLayout(context) {
    private var optionLayout: LinearLayout? = null
    private var questionIndexView: TextView? = null
    private var context: Context? = null
    private var questionTypeView: TextView? = null
    private var commitView: TextView? = null
    private var listener: AnswerActionListener? = null
    private var answer: AnswerCardQuestionInfo? = null
    private val checkBoxes = ArrayList<CheckBox>()

    private fun initView(context: Context) {
        this.context = context
        inflate(context, R.layout.view_single_choice_answer_card, this)
        optionLayout = findViewById(R.id.answer_option_layout)
        questionIndexView = findViewById(R.id.question_index)
        commitView = findViewById(R.id.answer_commit)
        questionTypeView = findViewById(R.id.question_type)
        commitView?.setOnClickListener {
            onCommitClicked(context, it)
        }
    }

    private fun onCommitClicked(context: Context, view: View?) {
        // Because checking a box unchecks the rest, this list ends up with at most one label, for
        // example ["C"].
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
        // Existing option views are removed and the list is cleared before rebuilding.
        optionLayout?.removeAllViews()
        checkBoxes.clear()
        updateHeader(answer.sequence, answer.allNum)
        for (i in 0 until answer.questionOptionLocal.size) {
            addOption()
        }
        this.listener = listener
    }

    private fun updateHeader(sequence: Int, allNum: Int) {
        val context = this.context
        if (context != null) {
            questionIndexView?.text = String.format(context.getString(R.string.index_answer), sequence)
            questionTypeView?.text = context.getString(R.string.single_choice_answer)
        }
    }

    private val optionLabels = arrayOf("A", "B", "C", "D", "E", "F")

    private fun addOption() {
        // The label index is the current child count, so once six boxes exist any further options
        // are dropped.
        val childCount = optionLayout?.childCount ?: 0
        if (childCount >= optionLabels.size) {
            return
        }
        val height = resources.getDimensionPixelSize(R.dimen.dp_36)
        val margin = resources.getDimensionPixelSize(R.dimen.dp_20)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_answer_card_answer_options, null) as CheckBox
        view.text = optionLabels[childCount]
        val lp = LinearLayout.LayoutParams(height, height)
        // Spacing here is a left margin, so the gap sits before each box, including the first.
        lp.leftMargin = margin
        optionLayout?.addView(view, lp)
        checkBoxes.add(view)
        view.setOnCheckedChangeListener(checkedListener)
    }

    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onOptionToggled(buttonView, isChecked)
    }

    private fun onOptionToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        var hasChecked = false
        if (!isChecked && commitView?.isEnabled == true) {
            for (checkBox in checkBoxes) {
                if (checkBox.isChecked) {
                    hasChecked = true
                    break
                }
            }
        }
        // Single choice: checking one option unchecks all others
        if (isChecked) {
            // Each box set to false here re-enters this listener with isChecked false, which
            // changes no box, so the cascade stops after one level. Boxes that are already
            // unchecked fire nothing, because their state does not change.
            for (checkBox in checkBoxes) {
                if (checkBox !== buttonView) {
                    checkBox.isChecked = false
                }
            }
        }
    }

    init {
        initView(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refilling only when empty keeps the list that bind() built. After a detach the list is
        // empty and is rebuilt from the layout's children in child order.
        if (checkBoxes.isEmpty()) {
            val layout = optionLayout ?: return
            for (i in 0 until layout.childCount) {
                (layout.getChildAt(i) as? CheckBox)?.let { checkBoxes.add(it) }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops the references but leaves the boxes in the layout, which
        // onAttachedToWindow relies on to rebuild the list.
        clearOptions()
    }

    fun clearOptions() {
        checkBoxes.clear()
    }
}
