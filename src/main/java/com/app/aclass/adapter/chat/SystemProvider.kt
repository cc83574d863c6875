/*
 * Renders a system row for viewType 1 by setting msg directly. It skips the newline, emoji and
 * Html handling that bindMessageText applies to member messages.
 */
package com.app.aclass.adapter.chat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R

/**
 * 系统消息
 */
class SystemProvider : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    override fun viewType(): Int = 1
    override fun layout(): Int = R.layout.item_chat_system
    override fun convert(helper: BaseViewHolder, item: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_system_msg, item?.msg)
    }
}
