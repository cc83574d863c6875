/*
 * Shows the notice for one's own cancelled message (viewType 5), with a button that sends the
 * cancelled text back for editing. The button posts the item's msg as a String on
 * "chat_msg_reset_edit". Filling the input is left to whatever observes that key.
 */
package com.app.aclass.adapter.chat

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 自己撤回的消息
 */
class SelfTeacherCancelProvider : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    override fun viewType(): Int = 5
    override fun layout(): Int = R.layout.item_chat_self_teacher_cancel

    override fun convert(helper: BaseViewHolder, info: ChatMessageBean?, position: Int) {
        helper.setText(R.id.chat_right_state_msg, R.string.me_chat_msg_canel)
        val editView = helper.getView<TextView>(R.id.chat_msg_reset_edit)
        // The listener is replaced on each bind, so it always posts the info of the row currently
        // shown. A null info posts nothing.
        editView.setOnClickListener { editMessage(info, it)  }
    }
    companion object{
        //编辑刚撤回的文本
        private fun editMessage(info: ChatMessageBean?, view: View) {
            info?.also {
                LiveEventBus.get("chat_msg_reset_edit",String::class.java).post(it.msg)
            }
        }
    }
}
