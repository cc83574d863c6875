/*
 * Renders another member's ordinary message (viewType 6) with the sender's name and Html text. A
 * long press opens a moderation popup chosen from the sender's state in the course session. The
 * long press acts only when the message identity is neither 9 nor 12,
 * CourseSession.isSelfControlling() is true and the member map is non-empty. showMemberPopup then
 * chooses the popup from the member looked up by uid.
 */
package com.app.aclass.adapter.chat

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseMember
import com.zalroren.common.view.SelectItemTextView
import com.jalnelia.aclass.CourseSession
import com.base.getCourseSession

/**
 * 其他成员的普通消息
 */
class OtherStudentNormalProvider(chatItemListener: ChatContainerHost?) : BaseChatProvider(chatItemListener) {
    override fun viewType(): Int = 6
    override fun layout(): Int = R.layout.item_chat_other_student_normal

    /**
     * An offline member gets the delete-only popup. Otherwise, hasStateBit4() true gives
     * showForbiddenPopup, and anything else, including a null member, gives showUnForbiddenPopup.
     * A null container as parent moves the space check to the top of the screen.
     */
    private fun showMemberPopup(member: CourseMember?, view: View, info: ChatMessageBean?) {
        if (member != null && !member.isOnline()) {
            //显示聊天删除的弹框
            showDeletePopup(mContext, view, chatItemListener?.container, info, member)
        } else {
            if (member != null && member.hasStateBit4()) {
                //显示禁言弹框
                showForbiddenPopup(mContext, view, chatItemListener?.container, info, member)
            } else {
                //显示取消禁言弹框
                showUnForbiddenPopup(mContext, view, chatItemListener?.container, info, member)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_left_name, info?.name)
        bindMessageText(helper.getView(R.id.chat_left_msg), info)
        // The listener is set again on every bind, so it captures the info of the row currently
        // shown.
        helper.getView<SelectItemTextView>(R.id.chat_left_msg).setOnLongClickListener { v: View -> v.onOtherMessageLongClick(v, info, this) }
    }

    companion object {
        /**
         * 长按他人消息，按成员状态显示操作弹框
         */
        private fun View.onOtherMessageLongClick(view: View, info: ChatMessageBean?, provider: OtherStudentNormalProvider): Boolean {
            //身份类型为 9 或 12 的消息不显示操作弹框
            if (!(info?.identity == 9 || info?.identity == 12)) {
                if (CourseSession.isSelfControlling()) {
                    getCourseSession().getMemberMap()?.also {
                        if (it.isNotEmpty()) {
                            provider.showMemberPopup(it[info?.uid], view, info)
                        }
                    }
                }
            }
            // Returns false in every case, so the long click is never reported as consumed.
            return false
        }
    }
}
