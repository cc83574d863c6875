/*
 * Binds one course-member row of an answer-card result table: name, group, stage toggle, praise
 * count and the member's answer to the current question. The answer cell is first reset to a grey
 * not-submitted look. If the shared question-result LiveData then holds a value, the member's
 * UserAnswer colours the time and text, and a binder chosen by questionType fills in choice text,
 * fill text or a correct/error icon. After layout, text longer than maxLines is swapped for a
 * tappable label that opens a popup, and popupWindow keeps the last popup so the next one
 * dismisses it.
 */
package com.jalnelia.aclass.view.answer.adapter.provider

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.MutableLiveData
import com.base.common.utils.ToastUtils
import com.base.getCourseSession
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setCompoundDrawable
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.DebouncedClickListener
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.enitiy.UserAnswer
import com.velnovio.framework.ktx.showToastResFor
import com.velnovio.proxy.AppConfig
import com.zalroren.common.view.CustomImageTextView
import com.jalnelia.aclass.CourseSession
import com.velnovio.aclass.view.AnswerCardResult
import com.jalnelia.rtc.PellemexStageManager

open class MemberResultProvider(
        private val questionResultData: MutableLiveData<AnswerCardQuestionResult>
) : BaseItemProvider<CourseMember, BaseViewHolder>() {

    /**
     * Most recently shown popup, kept so that showMorePopup can dismiss it before opening the next
     * one.
     */
    private var popupWindow: PopupWindow? = null
    override fun layout(): Int = R.layout.item_answer_card_result_detail

    override fun viewType(): Int = 0

    override fun convert(helper: BaseViewHolder, item: CourseMember, position: Int) {
        // Member info runs first because it sets answer_time to the not-submitted text, which
        // bindAnswerStatus replaces with the answer time for statuses 1 and 2.
        bindMemberInfo(helper, item,position)
        bindAnswerStatus(helper, item,position)
    }

    open fun bindAnswerStatus(helper: BaseViewHolder, item: CourseMember,position: Int
    ) {
        // Rows are recycled, so selection, click handler, text, colours and child visibility left
        // by an earlier member are reset to the grey not-submitted look before any answer is
        // applied.
        helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.isSelected = false
        helper.getView<CustomImageTextView>(R.id.answer).binding.iconView.isSelected = false
        (helper.getView<CustomImageTextView>(R.id.answer).binding.root as ConstraintLayout)
            .setForegroundGravity(Gravity.CENTER)
        // Swallow clicks on the answer cell
        helper.getView<View>(R.id.answer).setOnClickListener {
        }
        helper.getView<CustomImageTextView>(R.id.answer).setText(mContext.getString(R.string.not_commit_content))
        helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.setTextColor(
            ContextCompat.getColor(mContext,R.color.color_white_45))

        helper.setTextColor(R.id.answer_time,ContextCompat.getColor(mContext,R.color.color_white_45))
        setVisible(helper.getView<CustomImageTextView>(R.id.answer).binding.titleView)
        setGone(helper.getView<CustomImageTextView>(R.id.answer).binding.subtitleView)
        setGone(helper.getView<CustomImageTextView>(R.id.answer).binding.iconView)

        // With no result value yet, the row keeps that reset look and no type binder runs.
        val questionResult = questionResultData.value
        if (questionResult != null) {
            // findLast takes the last entry with this uid, so if the list repeats a member the
            // later entry wins.
            val userAnswer = questionResult.userList.findLast { it.uid == item.uid }
            if (userAnswer != null) {
                // Status 0 shows the not-submitted text. Status 1 colours the answer with
                // color_00b578_100 and status 2 with color_white_85, and both show answerTime. Any
                // other value keeps the reset colours.
                when(userAnswer.answerStatus) {
                    0 ->  {
                        helper.setText(R.id.answer_time,R.string.not_commit_content)
                        helper.setTextColor(R.id.answer_time,ContextCompat.getColor(mContext,R.color.color_white_45))
                        helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.setTextColor(
                            ContextCompat.getColor(mContext,R.color.color_white_45))
                        helper.getView<CustomImageTextView>(R.id.answer).setText(mContext.getString(R.string.not_commit_content))
                    }
                    1 -> {
                        // A null answerTime shows init_time_zero instead.
                        val content = userAnswer.answerTime ?: mContext.getString(R.string.init_time_zero)
                        helper.setText(R.id.answer_time,content)
                        helper.setTextColor(R.id.answer_time,ContextCompat.getColor(mContext,R.color.color_white_85))
                        helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.setTextColor(
                            ContextCompat.getColor(mContext,R.color.color_00b578_100))
                    }
                    2 -> {
                        val content = userAnswer.answerTime ?: mContext.getString(R.string.init_time_zero)
                        helper.setText(R.id.answer_time,content)
                        helper.setTextColor(R.id.answer_time,ContextCompat.getColor(mContext,R.color.color_white_85))
                        helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.setTextColor(
                            ContextCompat.getColor(mContext,R.color.color_white_85))
                    }
                }
            }
            // Types 3 and 1 call their binder when the status is not 0, which includes a missing
            // answer because null != 0; the choice binder then draws the not-submitted state and
            // the fill binder returns. Type 2 always calls its binder, which returns on null.
            // Other types leave the cell as reset.
            when(questionResult.questionType) {
                3 -> if (userAnswer?.answerStatus != 0) bindChoiceAnswer(helper,userAnswer)
                1 -> if (userAnswer?.answerStatus != 0) bindFillAnswer(helper,userAnswer)
                2 -> bindDecisionAnswer(helper,userAnswer)
            }
        }
    }

    fun bindMemberInfo(helper: BaseViewHolder, item: CourseMember,position: Int) {
        val isSpecialCourse = CourseSession.isGroupCourse()
        // Group courses use a different title array for the container weights and also show the
        // group_name column; both follow CourseSession.isGroupCourse().
        val titleArray = if (isSpecialCourse)
            mContext?.resources?.getStringArray(R.array.group_answer_card_result_detail)
        else mContext?.resources?.getStringArray(R.array.no_group_answer_card_result_detail)
        AnswerCardResult.setWeights(helper.getView<LinearLayout>(R.id.item_result_detail_container), titleArray)
        helper.setVisible(R.id.group_name,CourseSession.isGroupCourse())
        // Alternates the row's selected state by position: rows 0, 2 and 4 are selected, while 1
        // and 3 are not.
        if (position % 2 == 0) {
            helper.itemView.isSelected = true
        } else {
            helper.itemView.isSelected = false
        }
        helper.setText(R.id.answer_time,mContext.getString(R.string.not_commit_content))
        helper.setText(R.id.nick_name, item.nickName)
        helper.setText(R.id.group_name, item.groupName)
        // Stage and praise state come from the session's memberMap rather than from item; a uid
        // missing from the map gives an unchecked toggle and no praise count.
        val member = getCourseSession().memberMap[item.uid]
        // Checked only when the session member has hasStateBit2() true and is also online.
        if (member != null && member.hasStateBit2() && member.isOnline()) {
            helper.setChecked(R.id.user_bigstage, true)
        } else {
            helper.setChecked(R.id.user_bigstage, false)
        }
        // A new listener is set on each bind, capturing this row's helper and members, so a
        // recycled row never acts for an earlier member.
        helper.setOnClickListener(R.id.user_bigstage, BigStageClickListener(helper,  member,this, item))

        //总共点赞数
        val totalPraiseCount = member?.praiseCount ?: 0
        if (totalPraiseCount > 0) {
            helper.getView<View>(R.id.user_praise_img)
                .setBackgroundResource(R.drawable.svg_users_list_btn_praise_selected)
            helper.setVisible(R.id.user_praise_text, true)
            val textView = helper.getView<TextView>(R.id.user_praise_text)
            val totalPraiseCountTmp = member?.praiseCount ?: 0
            // Above 99 the text is praise_99 in a dp_21 wide view; 10 to 99 use dp_16 and 1 to 9
            // use dp_12. For example, 42 shows "42" in a dp_16 wide view.
            if (totalPraiseCountTmp > 99) {
                helper.setText(R.id.user_praise_text, mContext.getString(R.string.praise_99))
                var layoutParams = textView.layoutParams
                layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.dp_21)
                textView.layoutParams = layoutParams
            } else {
                if (totalPraiseCountTmp < 10) {
                    var layoutParams = textView.layoutParams
                    layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.dp_12)
                    textView.layoutParams = layoutParams
                } else {
                    var layoutParams = textView.layoutParams
                    layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.dp_16)
                    textView.layoutParams = layoutParams
                }
                helper.setText(R.id.user_praise_text, totalPraiseCountTmp.toString())
            }
        } else {
            // The hidden count is still reset to "0" and the normal icon is restored, so a
            // recycled view drops the earlier member's number.
            helper.getView<View>(R.id.user_praise_img)
                .setBackgroundResource(R.drawable.svg_users_list_btn_praise_normal)
            helper.setText(R.id.user_praise_text, "0")
            helper.setVisible(R.id.user_praise_text, false)
        }
        helper.getView<View>(R.id.user_praise_img).setOnClickListener(PraiseClickListener(item, this@MemberResultProvider))
    }

    /**
     * 选择题的答题情况
     */
    fun bindChoiceAnswer(helper: BaseViewHolder, userAnswer: UserAnswer?) {
        //gone 看更多内容
        if (userAnswer == null) {
            helper.getView<CustomImageTextView>(R.id.answer).setText(mContext.getString(R.string.not_commit_content))
            setGone(helper.getView<CustomImageTextView>(R.id.answer).binding.subtitleView)
            //未提交则显示灰色
            helper.getView<CustomImageTextView>(R.id.answer).binding.titleView.setTextColor(
                ContextCompat.getColor(mContext,R.color.color_white_45))
            setVisible(helper.getView<CustomImageTextView>(R.id.answer).binding.titleView)
            return
        }
        // Options are joined with ';', e.g. [A, C] gives "A;C"; a null list leaves an empty
        // string.
        var answerContent = ""
        userAnswer.answerResultList?.forEachIndexed { index, it ->
            answerContent += if (index == 0) it else ";$it"
        }
        helper.getView<CustomImageTextView>(R.id.answer).setText(answerContent)
        bindTextMore(helper,userAnswer)
    }
    private fun bindTextMore(helper: BaseViewHolder,userAnswer: UserAnswer) {
        val textViewContent = helper.getView<CustomImageTextView>(R.id.answer).binding.titleView
        val textMore = helper.getView<CustomImageTextView>(R.id.answer).binding.subtitleView
        // This compares the text's line count with maxLines (3 or 4). Text that needs more lines
        // than that collapses the row. The line count is 0 until the new text is laid out, so the
        // check runs after layout; a row rebound meanwhile to an icon cell is left alone.
        textViewContent.post {
            if (textViewContent.visibility != View.VISIBLE) return@post
            // With maxLines 3, text laid out on 4 lines collapses into the more label, while text
            // on 3 lines stays inline.
            val needExpand = textViewContent.lineCount > maxLines
            if (needExpand) {
                setGone(textViewContent)
                setVisible(textMore)
                // Status 1 uses the selected arrow and color_00b578_100, and status 2 uses the
                // plain arrow and color_white_85; other values leave the label's colour and
                // drawable as they were.
                if (userAnswer.answerStatus == 1) {
                    textMore.setTextColor(ContextCompat.getColor(mContext,R.color.color_00b578_100))
                    textMore.setCompoundDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.svg_answe_sheet_btn_right_arrow_selected),
                        2)
                } else if (userAnswer.answerStatus == 2) {
                    textMore.setTextColor(ContextCompat.getColor(mContext,R.color.color_white_85))
                    textMore.setCompoundDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.svg_answe_sheet_btn_right_arrow),
                        2)
                }
                // Replaces the click-swallowing listener from bindAnswerStatus, so tapping the
                // collapsed cell opens the full text anchored on the more label.
                helper.getView<View>(R.id.answer).setOnClickListener {
                    showMorePopup(textMore,textViewContent.text.toString())
                }
            } else {
                // Needed when a recycled row was collapsed by an earlier bind but the new text
                // fits.
                setGone(textMore)
                setVisible(textViewContent)
            }
        }
    }

    /**
     * 填空题的答题情况
     */
    fun bindFillAnswer(helper: BaseViewHolder, userAnswer: UserAnswer?) {
        if (userAnswer == null) return
        var answerContent = ""
        // Parts are joined with no separator, e.g. [ab, cd] gives "abcd".
        userAnswer.answerResultList?.forEach {
            answerContent += it
        }
        helper.getView<CustomImageTextView>(R.id.answer).setText(answerContent)
        bindTextMore(helper,userAnswer)
    }

    /**
     * 判断题的答题情况
     */
    fun bindDecisionAnswer(helper: BaseViewHolder, userAnswer: UserAnswer?) {
        if (userAnswer == null) return
        // "1" in the first slot means correct. A null or empty list counts as not correct.
        val isCorrect = userAnswer.answerResultList?.getOrNull(0) == "1"
        // Status 0 keeps the reset text. Otherwise the correct or error image is shown, and
        // iconView is selected only for status 1, so statuses 1 and 2 get different icon states.
        if (userAnswer.answerStatus != 0) {
            if (isCorrect) {
                helper.getView<CustomImageTextView>(R.id.answer).setImageRes(
                    R.drawable.select_classroom_scantron_result_correct,
                )
            } else {
                helper.getView<CustomImageTextView>(R.id.answer).setImageRes(
                    R.drawable.select_classroom_scantron_result_error,
                )
            }
            helper.getView<CustomImageTextView>(R.id.answer).binding.iconView.isSelected = userAnswer.answerStatus == 1
            setVisible(helper.getView<CustomImageTextView>(R.id.answer).binding.iconView)
            setGone(helper.getView<CustomImageTextView>(R.id.answer).binding.subtitleView)
        }
    }
    /**
     * Debounced handler for the stage toggle. A ToggleButton flips its own checked state when
     * clicked, so each early return sets the toggle explicitly rather than leaving the flipped
     * value.
     */
    private class BigStageClickListener(private val helper: BaseViewHolder,
                                        private val member: CourseMember?,
                                        private val provider: MemberResultProvider,
                                        private val data: CourseMember) :
        DebouncedClickListener() {

        override fun onDebouncedClick(v: View?) {
            //管理员不能上台
            if (getCourseSession().isAdminMode) {
                // Puts the toggle back to the member's stage bit, undoing the click.
                helper.setChecked(R.id.user_bigstage, member?.hasStateBit2() ?: false)
                ToastUtils.showToastResFor(provider.mContext, R.string.admin_not_speak)
                return
            }
            // Online state is read from the adapter item, while the stage change goes through the
            // session member; a null session member ends the handler with no call.
            if (!data.isOnline()) {
                ToastUtils.showResToast(provider.mContext, R.string.student_out_class)
                helper.setChecked(R.id.user_bigstage, false)
                return
            }
            // The toggle ends up showing the value setMemberSpeaking returns rather than the value
            // the click produced.
            member?.apply {
                (v as ToggleButton).isChecked =
                    PellemexStageManager.setMemberSpeaking(this.uid, v.isChecked)
            }
        }
    }

    /**
     * Offline members only get a toast; online ones are praised by uid through
     * PellemexStageManager.
     */
    private class PraiseClickListener(private val member: CourseMember,
                                      private val provider: MemberResultProvider) : DebouncedClickListener() {

        override fun onDebouncedClick(v: View) {
            if (!member.isOnline()) {
                ToastUtils.showResToast(provider.mContext, R.string.student_out_class)
                return
            }
                PellemexStageManager.praiseMember(member.uid)
        }
    }

    private fun showMorePopup(anchor : View, content : String) {
        // Keeps one popup open at a time by dismissing the previous one before a new one is built.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        val rootView = LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_answer_card_more_content, null, false)
        rootView.findViewById<ConstraintLayout>(R.id.toast_container).setBackgroundResource(R.drawable.shape_rect_black_85_r8)
        rootView.findViewById<TextView>(R.id.tv_content).text = content

        val popupWindow = PopupWindow(rootView)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { }
        // UNSPECIFIED specs let the content take its natural size, which then becomes the window's
        // width and height.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        popupWindow.width = rootView.measuredWidth
        popupWindow.height = rootView.measuredHeight
        this.popupWindow = popupWindow
        // The horizontal offset lines the popup's centre up with the centre of the anchor width
        // less dp_8. For example, with an anchor of 200 px, dp_8 of 8 px and a popup of 300 px,
        // maxWidth is 192 and the offset is -(150 - 96) = -54.
        val maxWidth = anchor.width - mContext.resources.getDimension(R.dimen.dp_8).toInt()
        val horizontalOffset = -(this.popupWindow?.let { it.width / 2 - maxWidth / 2 } ?: 0)
        // A drop-down starts below the anchor, so moving it up by dp_4 plus the anchor height plus
        // the popup height places it above the anchor; e.g. 4 + 40 + 100 gives -144.
        val verticalOffset = -((this.popupWindow?.let {
            mContext.resources.getDimension(R.dimen.dp_4) + anchor.height + it.height }
                ?: 0).toInt())
        this.popupWindow?.let { PopupWindowCompat.showAsDropDown(it, anchor, horizontalOffset,
                verticalOffset, Gravity.TOP or Gravity.START) }
    }

    /**
     * Read on each post-layout check, so a change to AppConfig.toggleState applies from the next
     * bind.
     */
    val maxLines : Int
        get() = if (AppConfig.toggleState.isEnabled) 4 else 3


    companion object
}
