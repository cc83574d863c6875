/*
 * Renders one's own message on the right for viewType 2, with the name and Html text from
 * bindMessageText. Unlike SelfTeacherNormalProvider, it attaches no long-click popup.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 自己的普通消息
 */
class SelfStudentNormalProvider(chatItemListener: ChatContainerHost) : BaseChatProvider(chatItemListener) {
    override fun viewType(): Int = 2
    override fun layout(): Int = R.layout.item_chat_self_student_normal
    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_right_name, info?.name)
        bindMessageText(helper.getView(R.id.chat_right_msg), info)
    }
}
