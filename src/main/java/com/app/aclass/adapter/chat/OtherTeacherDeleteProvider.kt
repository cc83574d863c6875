/*
 * Shows a notice row for viewType 8, with the sender's name formatted into
 * other_chat_msg_delete_me_teacher. A null item skips the bind.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 消息被删除的提示
 */
class OtherTeacherDeleteProvider : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    override fun viewType(): Int = 8
    /**
     * Reuses the other-student delete layout, so both notices depend on that single layout having
     * a chat_left_state_msg view.
     */
    override fun layout(): Int = R.layout.item_chat_other_student_delete

    override fun convert(helper: BaseViewHolder, item: ChatMessageBean?, position: Int) {
        item ?: return
        helper.setText(R.id.chat_left_state_msg, mContext.getString(R.string.other_chat_msg_delete_me_teacher, item.name))
    }
}
