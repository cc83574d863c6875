/*
 * Shows a notice row for viewType 9, with the sender's name formatted into user_chat_msg_canel.
 * Unlike the delete notices it does not return on a null item, so a null name is passed in that
 * case.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 其他老师 撤回消息
 */
class OtherTeacherCancelProvider : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    override fun viewType(): Int = 9
    override fun layout(): Int = R.layout.item_chat_other_teacher_cancel
    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_left_state_msg, mContext.getString(R.string.user_chat_msg_canel, info?.name))
    }
}
