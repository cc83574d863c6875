/*
 * Renders one's own message on the right for viewType 4. A long press offers the cancel popup,
 * lined up with the message's end edge. Choosing cancel posts the message on "update_chat_cancel"
 * through BaseChatProvider.
 */
package com.app.aclass.adapter.chat

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R
import com.zalroren.common.view.SelectItemTextView

/**
 * 自己的普通消息，可撤回
 */
class SelfTeacherNormalProvider(chatItemListener: ChatContainerHost) : BaseChatProvider(chatItemListener) {
    override fun viewType(): Int = 4
    override fun layout(): Int = R.layout.item_chat_self_teacher_normal
    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_right_name, info?.name)
        bindMessageText(helper.getView(R.id.chat_right_msg), info)
        helper.getView<SelectItemTextView>(R.id.chat_right_msg).setOnLongClickListener { v: View -> v.onSelfMessageLongClick(v, info, this) }
    }

    companion object {
        private fun View.onSelfMessageLongClick(view: View, info: ChatMessageBean?, provider: SelfTeacherNormalProvider): Boolean {
            // This is the reverse of the other-student check: the popup appears only for identity
            // 9 or 12. It also needs the host container, because showCancelPopup takes a non-null
            // parent view.
            if (info?.identity == 9 || info?.identity == 12) {
                provider.chatItemListener?.container?.also {
                    //撤回消息弹框
                    provider.showCancelPopup(provider.mContext, view, it, info)
                }
            }
            // Always false, so the long click is never reported as consumed.
            return false
        }
    }
}
