/*
 * Shows the fixed chat_msg_delete notice on the right for viewType 3. The item is never read, so
 * every such row looks the same.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 自己的消息被删除
 */
class SelfStudentDeleteProvider : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    override fun viewType(): Int = 3
    override fun layout(): Int = R.layout.item_chat_self_student_delete

    override fun convert(helper: BaseViewHolder, item: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_right_state_msg, R.string.chat_msg_delete)
    }
}
