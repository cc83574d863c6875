/*
 * Answer card view for true/false questions. The constructor inflates the layout and wires the
 * radio group and commit button, and bind() attaches a question and listener. On commit, the
 * picked value is copied into the question and passed to the listener. The pick is kept in result
 * as a string that starts at "-1" and becomes "1" or "0" as the radio buttons change.
 */
package com.jalnelia.aclass.view.answer.type

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.base.common.utils.ToastUtils
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.answer.AnswerActionListener

class DecisionAnswerCard @JvmOverloads constructor(context: Context) : RelativeLayout(context) {
    private var questionIndexView: TextView? = null
    private var context: Context? = null
    private var questionTypeView: TextView? = null
    /**
     * The sentinel "-1" means nothing is picked yet, and onCommitClicked refuses to commit while
     * it holds that value.
     */
    var result = "-1"
    private var commitView: TextView? = null
    private var optionGroup: RadioGroup? = null
    private var listener: AnswerActionListener? = null
    private var answer: AnswerCardQuestionInfo? = null

    private fun initView(context: Context) {
        this.context = context
        inflate(context, R.layout.view_decision_answer_card, this)
        questionIndexView = findViewById(R.id.question_index)
        commitView = findViewById(R.id.answer_commit)
        questionTypeView = findViewById(R.id.question_type)
        optionGroup = findViewById(R.id.option_group)
        optionGroup?.setOnCheckedChangeListener { group, checkedId ->
            onOptionChanged(group, checkedId)
        }
        commitView?.setOnClickListener {
            onCommitClicked(context, it)
        }
    }

    private fun onOptionChanged(group: RadioGroup, checkedId: Int) {
        // Checked ids other than the two option buttons, such as -1 when the group is cleared,
        // leave result unchanged.
        when (checkedId) {
            R.id.option_true -> {
                result = "1"
            }
            R.id.option_false -> {
                result = "0"
            }
        }
    }

    private fun onCommitClicked(context: Context, view: View?) {
        // Example: with the true option picked, myOptionLocal becomes the one-element list ["1"]
        // before the listener is called.
        val localOptions = listOf(result)
        if (result == "-1") {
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

    private fun updateHeader(sequence: Int, allNum: Int) {
        val context = this.context
        if (context != null) {
            questionIndexView?.text = String.format(context.getString(R.string.index_answer), sequence)
            questionTypeView?.text = context.getString(R.string.decision_answer)
        }
    }

    /**
     * Calling this again replaces the question and listener but does not reset result, so an
     * earlier pick stays in effect.
     */
    fun bind(answer: AnswerCardQuestionInfo, listener: AnswerActionListener?) {
        this.answer = answer
        updateHeader(answer.sequence, answer.allNum)
        this.listener = listener
    }

    init {
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    fun release() {}
}
