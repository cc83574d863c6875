/*
 * Answer card view for fill-in questions, where the text comes from an input dialog of the
 * uploader service instead of direct typing into the field. bind() fills the header and registers
 * the field's click handler, which opens the dialog. The confirmed text is written back into the
 * field. The commit button sends that text to the listener as a one-element list, or shows a toast
 * while the field is empty.
 */
package com.jalnelia.aclass.view.answer.type

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.base.common.utils.ToastUtils
import com.common.entity.AnswerCardQuestionInfo
import com.genyuan.meeting.R
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.PageInfo
import com.jalnelia.aclass.view.answer.AnswerActionListener

class FillAnswerCard @JvmOverloads constructor(context: Context) : RelativeLayout(context) {
    private var questionIndexView: TextView? = null
    private var context: Context? = null
    private var questionTypeView: TextView? = null
    private var commitView: TextView? = null
    private var listener: AnswerActionListener? = null
    private var answer: AnswerCardQuestionInfo? = null
    private var inputView: TextView? = null

    private fun initView(context: Context) {
        this.context = context
        inflate(context, R.layout.view_fill_answer_card, this)
        questionIndexView = findViewById(R.id.question_index)
        commitView = findViewById(R.id.answer_commit)
        questionTypeView = findViewById(R.id.question_type)
        inputView = findViewById(R.id.input_answer)
        commitView?.setOnClickListener {
            onCommitClicked(context, it)
        }
    }

    private fun onCommitClicked(context: Context, view: View?) {
        // A missing field counts as not empty, and only an empty string blocks the commit, so
        // whitespace-only text is accepted.
        val isEmpty = inputView?.text?.toString()?.isEmpty() == true
        if (isEmpty) {
            ToastUtils.showTextToastAt(
                context,
                context.getString(R.string.please_commit_content),
                Toast.LENGTH_LONG,
                Gravity.CENTER
            )
            return
        }
        answer?.myOptionLocal = listOf(inputView?.text?.toString() ?: "")
        listener?.onAnswerCommitted(answer, commitView)
    }

    private fun updateHeader(sequence: Int, allNum: Int) {
        val context = this.context
        if (context != null) {
            questionIndexView?.text = String.format(context.getString(R.string.index_answer), sequence)
            questionTypeView?.text = context.getString(R.string.fill_answer)
            // The click handler is set only once a context exists, so the field opens no dialog
            // until bind() has run.
            inputView?.setOnClickListener {
                onInputClicked(context, it)
            }
        }
    }

    private fun onInputClicked(context: Context, view: View) {
        val text = inputView?.text.toString()
        // The prompt text is passed only when the field is empty; otherwise the current text is
        // the dialog's starting value and the placeholder is "".
        val placeholder = if (TextUtils.isEmpty(text)) context.getString(R.string.please_input_answer) else ""
        // The rotation from PageInfo is handed to showInput as the device type.
        val deviceType = AppConfig.getService(PageInfo::class.java).rotation
        val confirmText = resources.getString(R.string.confirm)
        AppConfig.getUploaderService()
            .showInput(text, deviceType, placeholder, confirmText) { input -> onInputConfirmed(input) }
    }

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
    }

    /**
     * Closes the input dialog through the same uploader service that opened it; detaching this
     * view does not do so.
     */
    fun dismissInputDialog() {
        AppConfig.getUploaderService().dismiss()
    }

    private fun onInputConfirmed(input: String?) {
        inputView?.text = input
    }
}
