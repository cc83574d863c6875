/*
 * Renders chat messages as a multi-type list. getViewType sorts each message into a view type from
 * 1 to 10 by chat type, whether the user sent it, its state and the sender's identity, and each
 * registered provider draws one of those types. Providers that need emotion rendering or the list
 * container receive the adapter itself as their ChatContainerHost.
 */
package com.app.aclass.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.common.entity.ChatMessageBean
import com.jalnelia.aclass.CourseSession
import com.app.aclass.adapter.chat.ChatContainerHost
import com.app.aclass.adapter.chat.EmotionImageGetter
import com.app.aclass.adapter.chat.OtherStudentDeleteProvider
import com.app.aclass.adapter.chat.OtherStudentNormalProvider
import com.app.aclass.adapter.chat.OtherTeacherCancelProvider
import com.app.aclass.adapter.chat.OtherTeacherDeleteProvider
import com.app.aclass.adapter.chat.OtherTeacherNormalProvider
import com.app.aclass.adapter.chat.SelfStudentDeleteProvider
import com.app.aclass.adapter.chat.SelfStudentNormalProvider
import com.app.aclass.adapter.chat.SelfTeacherCancelProvider
import com.app.aclass.adapter.chat.SelfTeacherNormalProvider
import com.app.aclass.adapter.chat.SystemProvider

class LiveChatNewAdapter(data: MutableList<ChatMessageBean>?) : MultipleItemRvAdapter<ChatMessageBean, BaseViewHolder>(data),
    ChatContainerHost {

    /**
     * Created on first use, so mContext is read at that point rather than while the adapter is
     * being constructed.
     */
    private val imgGetter by lazy { EmotionImageGetter(this@LiveChatNewAdapter.mContext) }

    init {
        // Without this call, registerItemProvider never runs and no provider or layout is
        // registered for any view type.
        finishInitialize()
    }


    /**
     * Each provider must cover one of the view types that getViewType returns (1 to 10).
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(SystemProvider())
        mProviderDelegate.registerProvider(OtherTeacherDeleteProvider())
        mProviderDelegate.registerProvider(OtherStudentDeleteProvider())

        mProviderDelegate.registerProvider(OtherStudentNormalProvider(this))
        mProviderDelegate.registerProvider(OtherTeacherCancelProvider())
        mProviderDelegate.registerProvider(OtherTeacherNormalProvider(this))

        mProviderDelegate.registerProvider(SelfStudentDeleteProvider())
        mProviderDelegate.registerProvider(SelfStudentNormalProvider(this))
        mProviderDelegate.registerProvider(SelfTeacherCancelProvider())
        mProviderDelegate.registerProvider(SelfTeacherNormalProvider(this))
    }

    /**
     * Only chatType 1 reaches the sender split; every other chat type, and null data, yields type
     * 1. For your own messages, state 1 gives 3, state 2 gives 5, identity 9 or 12 gives 4, and
     * anything else gives 2. For others' messages, state 2 gives 9, identity 9 or 12 gives 7, and
     * anything else gives 6. For example, another user's message with chatType 1, state 0 and
     * identity 12 gives 7.
     */
    override fun getViewType(data: ChatMessageBean?): Int {
        return if (data?.chatType == 2) {
            1
        } else if (data?.chatType != 1) {
            1
        } else if (data?.isBeSelf == true) {
            when {
                // State is checked before identity, so a state-1 message gives 3 whatever the
                // sender's identity is.
                data.state == 1 -> 3
                data.state == 2 -> 5
                else -> {
                    if (data.identity == 9 || data.identity == 12)
                        4
                    else 2
                }
            }
        } else {
            if (data?.state ==1) {
                // The viewer's own role decides the type here. The same state-1 message gives 8
                // for a teacher or assistant and 10 for anyone else.
                val member = CourseSession.getSelfMember()
                if (member?.isTeacher == true || member?.isAssistant == true) {
                    8
                } else {
                    10
                }
            } else if (data?.state == 2) {
                9
            } else if (data?.identity == 9 || data?.identity == 12) {
                7
            }else 6
        }
    }
    override fun getInputView(): EmotionImageGetter {
        return imgGetter
    }

    /**
     * Returns the RecyclerView this adapter is bound to, exposed through ChatContainerHost.
     */
    override fun getContainer(): ViewGroup {
        return recyclerView
    }
}
