/*
 * Renders another teacher's ordinary message for viewType 7, setting the name and passing the text
 * through bindMessageText. No long-click listener is attached, so these rows never open a popup.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 其他老师的普通消息
 */
class OtherTeacherNormalProvider(chatItemListener: ChatContainerHost) : BaseChatProvider(chatItemListener) {
    override fun viewType(): Int = 7
    override fun layout(): Int = R.layout.item_chat_other_teacher_normal
    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_left_name, info?.name)
        bindMessageText(helper.getView(R.id.chat_left_msg), info)
    }
}
