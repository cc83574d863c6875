/*
 * Renders chat rows and opens long-press popups that act on a message. Each show*Popup method
 * inflates its own layout into a fixed-size PopupWindow and wires its buttons to companion
 * handlers. It then places the window beside the message through positionPopupLeft or
 * positionPopupRight. The handlers never touch the list. Delete and cancel post the message on the
 * LiveEventBus keys "update_chat_delete" and "update_chat_cancel" for an observer to act on.
 * forbidStudent and unforbidStudent call WenbaPellemexSdk and report an event through EventTool.
 * Subclasses call bindMessageText to turn raw message text into Html with images supplied by the
 * host's inputView.
 */
package com.app.aclass.adapter.chat

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import com.base.common.utils.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.ChatMessageBean
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.log.DebugLog
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.utils.EventTool
import com.zalroren.common.view.SelectItemTextView
import com.jalnelia.aclass.CourseSession
import com.valnevik.utils.TextFormatter
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk

/**
 * chatItemListener may be null. In that case bindMessageText sets no text. Subclasses that need
 * its container either skip the popup or pass a null parent, which changes how the popup is
 * placed.
 */
abstract class BaseChatProvider(val chatItemListener: ChatContainerHost?) : BaseItemProvider<ChatMessageBean, BaseViewHolder>() {
    /**
     * 显示聊天删除弹框
     */
    open fun showDeletePopup(context: Context?, msgView: View?, parentView: View?, item: ChatMessageBean?, chatMember: CourseMember?) {
        // A null context returns before anything is inflated, so no popup is created or shown.
        context ?: return
        val popupContainer = LayoutInflater.from(context).inflate(R.layout.popup_window_chat_delete, null, false)
        popupContainer.setBackgroundResource(R.drawable.layer_common_shape_white_stroke_radius8)
        // The window is created with wrap sizes and focusable set to true. The next two lines
        // replace the wrap sizes with fixed pixel sizes, and the above-placement offset later
        // depends on that popup.height.
        val popupWindow = PopupWindow(popupContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.width = context.resources.getDimensionPixelSize(R.dimen.dp_54)
        popupWindow.height = context.resources.getDimensionPixelSize(R.dimen.dp_48)
        // A touch outside closes the window. No reference to it is kept, so every long press
        // builds a new one.
        popupWindow.isOutsideTouchable = true
        val deleteTv = popupContainer.findViewById<View>(R.id.chat_delete)
        // The lambda captures this provider, the item and this window, so the companion handler
        // can reach the private deleteMessage and dismiss the same window.
        deleteTv.setOnClickListener { handleDelete(this, item, context, popupWindow, it) }
        // Left placement lines up the popup's start edge with the message's start edge.
        positionPopupLeft(parentView, msgView, context, popupWindow)
    }


    /**
     * 显示撤回消息弹框
     */
    open fun showCancelPopup(context: Context?, msgView: View, parentView: View, item: ChatMessageBean?) {
        // Mirrors showDeletePopup but uses the cancel layout and right placement. Here msgView and
        // parentView are declared non-null.
        context ?: return
        val popupContainer = LayoutInflater.from(context).inflate(R.layout.popup_window_chat_cancel, null, false)
        popupContainer.setBackgroundResource(R.drawable.layer_common_shape_white_stroke_radius8)
        val popupWindow = PopupWindow(popupContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.width = context.resources.getDimensionPixelSize(R.dimen.dp_54)
        popupWindow.height = context.resources.getDimensionPixelSize(R.dimen.dp_48)
        popupWindow.isOutsideTouchable = true
        val deleteTv = popupContainer.findViewById<View>(R.id.chat_cancel)
        // cancelMessage does not check msg_id as the delete path does, and it posts the item even
        // when the item is null.
        deleteTv.setOnClickListener { cancelMessage(item, popupWindow, it) }
        positionPopupRight(parentView, msgView, context, popupWindow)
    }

    /**
     * 显示禁言、删除弹框
     */
    open fun showForbiddenPopup(context: Context?, msgView: View?, parentView: View?, item: ChatMessageBean?, chatMember: CourseMember?) {
        context ?: return
        val popupContainer = LayoutInflater.from(context).inflate(R.layout.popup_window_chat_delete_forbidden, null, false)
        popupContainer.setBackgroundResource(R.drawable.layer_common_shape_white_stroke_radius8)
        val popupWindow = PopupWindow(popupContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // This popup holds two buttons, so it is wider (dp_112) than the single-button popups
        // (dp_54); the height is the same.
        popupWindow.width = context.resources.getDimensionPixelSize(R.dimen.dp_112)
        popupWindow.height = context.resources.getDimensionPixelSize(R.dimen.dp_48)
        popupWindow.isOutsideTouchable = true
        //禁言
        val forbiddenTv = popupContainer.findViewById<View>(R.id.chat_forbidden)
        // forbidStudent checks the sender's online state in CourseSession before it calls the SDK.
        forbiddenTv.setOnClickListener { forbidStudent(item, context, popupWindow, it) }
        //删除
        val deleteTv = popupContainer.findViewById<View>(R.id.chat_delete)
        // Each popup has its own delete handler in the companion. All of them delegate to
        // deleteMessage, so the msg_id rule is the same everywhere.
        deleteTv.setOnClickListener { handleDeleteForbidden(this, item, context, popupWindow, it) }
        positionPopupLeft(parentView, msgView, context, popupWindow)
    }

    /**
     * 显示取消禁言、删除弹框
     */
    open fun showUnForbiddenPopup(context: Context?, msgView: View?, parentView: View?, item: ChatMessageBean?, chatMember: CourseMember?) {
        context ?: return
        // Uses the same size and placement as showForbiddenPopup. Only the first button differs:
        // it calls unforbidStudent.
        val popupContainer = LayoutInflater.from(context).inflate(R.layout.popup_window_chat_delete_un_forbidden, null, false)
        popupContainer.setBackgroundResource(R.drawable.layer_common_shape_white_stroke_radius8)
        val popupWindow = PopupWindow(popupContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.width = context.resources.getDimensionPixelSize(R.dimen.dp_112)
        popupWindow.height = context.resources.getDimensionPixelSize(R.dimen.dp_48)
        popupWindow.isOutsideTouchable = true
        //取消禁言
        val unForbiddenTv = popupContainer.findViewById<View>(R.id.chat_un_forbidden)
        unForbiddenTv.setOnClickListener { unforbidStudent(item, context, popupWindow, it) }
        //删除
        val deleteTv = popupContainer.findViewById<View>(R.id.chat_delete)
        deleteTv.setOnClickListener { handleDeleteUnForbidden(this, item, context, popupWindow, it) }
        positionPopupLeft(parentView, msgView, context, popupWindow)
    }

    /**
     * 显示方向：左
     */
    private fun positionPopupLeft(parent: View?, msgView: View?, context: Context?, popupWindow: PopupWindow) {
        // Without a context, or without msgView, the window has been built but is never shown.
        if (context != null) {
            val parentLocation = IntArray(2)
            // If parent is null, its location stays [0, 0], so the space check below measures from
            // the top of the screen instead of from the chat container.
            parent?.getLocationOnScreen(parentLocation)
            val msgLocation = IntArray(2)
            if (msgView != null) {
                msgView.getLocationOnScreen(msgLocation)
                //popupWindow最小高度
                val minPopHeight = context.resources.getDimensionPixelSize(R.dimen.dp_48)
                val gap = context.resources.getDimensionPixelSize(R.dimen.dp_4)
                DebugLog.p("msgLocation[1]-parentLocation[1]:${(msgLocation[1] - parentLocation[1])},minPopHeight:$minPopHeight")
                // The check compares against dp_48 alone and ignores the gap. For example, if
                // dp_48 is 144 px and the parent top is at 200: a message top at 400 gives 200 >
                // 144, so the popup goes above; a message top at 300 gives 100, so it goes below.
                if ((msgLocation[1] - parentLocation[1]) > minPopHeight) {
                    //消息上方空间足够，将popWindow显示在消息View之上
                    PopupWindowCompat.showAsDropDown(popupWindow, msgView, 0, -(msgView.height + popupWindow.height + gap), Gravity.START)
                } else {
                    //将popWindow显示在消息View之下
                    PopupWindowCompat.showAsDropDown(popupWindow, msgView, 0, gap, Gravity.START)
                }
            }
        }
    }

    /**
     * 显示方向：右
     */
    private fun positionPopupRight(parent: View?, msgView: View?, context: Context?, popupWindow: PopupWindow) {
        // Mirror of positionPopupLeft with the same height test and offsets. Only Gravity.END
        // differs: it lines up the popup's end edge with the message's end edge.
        if (context != null) {
            val parentLocation = IntArray(2)
            parent?.getLocationOnScreen(parentLocation)
            val msgLocation = IntArray(2)
            if (msgView != null) {
                msgView.getLocationOnScreen(msgLocation)
                //popupWindow最小高度
                val minPopHeight = context.resources.getDimensionPixelSize(R.dimen.dp_48)
                val gap = context.resources.getDimensionPixelSize(R.dimen.dp_4)
                DebugLog.p("msgLocation[1]-parentLocation[1]:${(msgLocation[1] - parentLocation[1])},minPopHeight:$minPopHeight")
                if ((msgLocation[1] - parentLocation[1]) > minPopHeight) {
                    //消息上方空间足够，将popWindow显示在消息View之上
                    PopupWindowCompat.showAsDropDown(popupWindow, msgView, 0, -(msgView.height + popupWindow.height + gap), Gravity.END)
                } else {
                    //将popWindow显示在消息View之下
                    PopupWindowCompat.showAsDropDown(popupWindow, msgView, 0, gap, Gravity.END)
                }
            }
        }
    }

    /**
     * Newlines are replaced first and emoji tags second, both through TextFormatter. The result is
     * then parsed as Html, with the host's inputView as the image getter.
     */
    open fun bindMessageText(textView: SelectItemTextView?, info: ChatMessageBean?) {
        if (textView != null) {
            val messageBody = TextFormatter.replaceNewlines(info?.msg)
            val newMessageBody = TextFormatter.replaceEmojiTags(messageBody)
            val imageGetter = chatItemListener?.inputView
            // With no host or no inputView, the text view is not updated, so it keeps whatever
            // text was bound before.
            if (imageGetter != null) {
                // The paint is set before fromHtml runs because fromHtml asks the getter for a
                // drawable for each img tag during the parse.
                imageGetter.setPaint(textView.paint)
                textView.text = Html.fromHtml(newMessageBody, imageGetter, null)
            }
        }
    }

    /**
     * Called only through the companion delete handlers. A null msg does nothing and leaves the
     * popup open.
     */
    private fun deleteMessage(msg: ChatMessageBean?, context: Context?, popupWindow: PopupWindow) {
        msg?.also {
            // An empty or null msg_id shows the old_version_not_remove_chat toast instead of
            // posting. In both branches the window is dismissed if it is still showing.
            if (TextUtils.isEmpty(it.msg_id)) {
                ToastUtils.showResToast(context, R.string.old_version_not_remove_chat)
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            } else {
                // The row is removed by whatever observes "update_chat_delete"; nothing in this
                // class changes the list.
                LiveEventBus.get("update_chat_delete", ChatMessageBean::class.java).post(it)
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }
        }
    }

    /**
     * The companion handlers get the provider and the window as arguments because they have no
     * instance of their own.
     */
    companion object {
        //删除信息
        private fun handleDelete(provider: BaseChatProvider, item: ChatMessageBean?, context: Context?, popupWindow: PopupWindow, view: View) {
            provider.deleteMessage(item, context, popupWindow)
        }

        //禁言弹框中的删除
        private fun handleDeleteForbidden(provider: BaseChatProvider, item: ChatMessageBean?, context: Context?, popupWindow: PopupWindow, view: View) {
            provider.deleteMessage(item, context, popupWindow)
        }

        //取消禁言弹框中的删除
        private fun handleDeleteUnForbidden(provider: BaseChatProvider, item: ChatMessageBean?, context: Context?, popupWindow: PopupWindow, view: View) {
            provider.deleteMessage(item, context, popupWindow)
        }

        private fun cancelMessage(msg: ChatMessageBean?, popupWindow: PopupWindow, view: View) {
            // Posts on "update_chat_cancel" for an observer to act on, then closes the window.
            LiveEventBus.get("update_chat_cancel", ChatMessageBean::class.java).post(msg)
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }

        /**
         * 禁言学生
         */
        private fun forbidStudent(msg: ChatMessageBean?, context: Context?, popupWindow: PopupWindow, view: View) {
            msg?.also {
                val session = CourseSession.getInstance()
                val map = session?.getMemberMap()
                val member = map?.get(it.uid)
                // A member counts as having left only when it is found in the map and is offline.
                // A null session, a null map or a uid missing from the map lets the SDK call go
                // ahead.
                val leave = member != null && !member.isOnline()
                if (leave) {
                    ToastUtils.showResToast(context, R.string.student_left_class)
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                } else {
                    WenbaPellemexSdk.getInstance().setSingleCtrl(4, it.uid, 4)
                    EventTool.getInstance().reportEventForUid(10011, it.uid)
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                }
            }
        }

        /**
         * 取消禁言
         */
        private fun unforbidStudent(msg: ChatMessageBean?, context: Context?, popupWindow: PopupWindow, view: View) {
            msg?.also {
                val session = CourseSession.getInstance()
                val map = session?.getMemberMap()
                val member = map?.get(it.uid)
                val leave = member != null && !member.isOnline()
                if (leave) {
                    ToastUtils.showResToast(context, R.string.student_left_class)
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                } else {
                    // Differs from forbidStudent only in two values: 3 as the first setSingleCtrl
                    // argument and event 10012. The left-member check and the dismissal are the
                    // same.
                    WenbaPellemexSdk.getInstance().setSingleCtrl(3, it.uid, 4)
                    EventTool.getInstance().reportEventForUid(10012, it.uid)
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                }
            }
        }
    }
}
