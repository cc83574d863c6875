/*
 * Binds each CourseMember in a fixed list to one row of a member list. Each row shows names,
 * toggles for stage, group stage, authorization, mic, big stage and chat, and praise and reward
 * counts. The three overrides supply the item list, the row layout and the per-row binding.
 * bindItem first paints the row from the member's fields, then enables or hides controls by role,
 * stage and lock state. Last, it attaches click handlers that pass the member's uid and the
 * toggle's current checked state to StageManager. The list is only read here, so changes to
 * members appear only when rows are bound again.
 */
package com.jalnelia.aclass.view.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.base.proxy.CourseRoleProxy
import com.genyuan.meeting.R
import com.jalnelia.aclasshd.adapter.base.BaseRecyclerAdapter
import com.jalnelia.rtc.PellemexStageManager as StageManager
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.framework.ktx.showToastRes
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.AbstractToggleBinding
import com.jalnelia.aclass.CourseSession

/**
 * The list reference is stored as given and never copied or modified by this adapter; whoever owns
 * it must trigger a rebind after changing it.
 */
class UserInfoListAdapterV4(private val courseMemberList: List<CourseMember>) : BaseRecyclerAdapter<CourseMember, AbstractToggleBinding>() {

    override fun getItems(): List<CourseMember> {
        return courseMemberList
    }

    override fun getLayoutId(): Int {
        return com.genyuan.meeting.R.layout.item_user_info
    }

    override fun bindItem(mBinding: AbstractToggleBinding, data: CourseMember, position: Int) {
        // Even positions (0, 2, 4, …) get the faint tint and odd positions get transparent. Both
        // branches set a color so a reused row never keeps the previous item's background.
        if (position % 2 == 0) {
            mBinding.root.setBackgroundColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    com.genyuan.meeting.R.color.color_05ffffff
                )
            )
        } else {
            mBinding.root.setBackgroundColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    com.jalnelia.upload.R.color.transparent
                )
            )
        }
        // Every widget state below is set in both branches of each condition, so a reused row view
        // cannot carry over values from another member.
        mBinding.labelTwo.text = data.name
        mBinding.titleText.text = data.nickName
        mBinding.userStage.isChecked = data.isStaged // 小舞台
        mBinding.userGroupStage.isChecked = data.isGroupStaged // 分组舞台
        mBinding.userAuth.isChecked = data.isAuthorized
        mBinding.userMic.isChecked = data.isMicOn
        mBinding.userBigstage.isChecked = data.isBigStage // 大舞台
        mBinding.userChat.isChecked = data.isChatAllowed // 聊天
        // For other members, managers see the title and rightFrame; others see neither.
        if (data.isSelf) {
            mBinding.titleText.visibility = View.VISIBLE
            mBinding.rightFrame.visibility = View.VISIBLE
        } else {
            if (AppConfig.getService(CourseRoleProxy::class.java).isManager) {
                mBinding.titleText.visibility = View.VISIBLE
                mBinding.rightFrame.visibility = View.VISIBLE
            } else {
                mBinding.titleText.visibility = View.GONE
                mBinding.rightFrame.visibility = View.GONE
            }
        }

        // userAuth and userMic are usable only while the member is staged. The group stage also
        // requires the member not to be on the big stage: isStaged=true with isBigStage=true
        // leaves userGroupStage disabled.
        if (data.isStaged) {
            mBinding.userAuth.isEnabled = true
            mBinding.userMic.isEnabled = true
            mBinding.userGroupStage.isEnabled = !data.isBigStage
        } else {
            mBinding.userAuth.isEnabled = false
            mBinding.userMic.isEnabled = false
            mBinding.userGroupStage.isEnabled = false
        }
        // This block runs after the stage block, so for a locked member it disables userGroupStage
        // whatever the stage state was. Moving it earlier would let the stage rules override the
        // lock.
        if (data.isLocked) {
            mBinding.labelTwo.setTextColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    com.genyuan.meeting.R.color.color_common_like
                )
            )
            mBinding.userChat.isEnabled = false
            mBinding.userKickOut.isEnabled = false
            mBinding.titleText.setBackgroundResource(R.drawable.left_list_btn_null)
            mBinding.userPraiseImg.setBackgroundResource(R.drawable.svg_users_list_btn_null)
            mBinding.labelThree.visibility = View.GONE
            mBinding.labelOne.visibility = View.GONE
            mBinding.userGroupStage.isEnabled = false
        } else {
            mBinding.labelTwo.setTextColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    com.genyuan.meeting.R.color.color_d9ffffff
                )
            )
            mBinding.userChat.isEnabled = true
            mBinding.userKickOut.isEnabled = true
            mBinding.titleText.setBackgroundResource(0)
            // Counts above 99 show the praise_99 string instead of the number; for example, 150
            // shows that string and 42 shows "42". Zero or a negative count hides the label.
            if (data.praiseCount > 0) {
                mBinding.userPraiseImg.setBackgroundResource(R.drawable.svg_users_list_btn_praise_selected)
                mBinding.labelThree.visibility = View.VISIBLE
                if (data.praiseCount <= 99) {
                    mBinding.labelThree.text = data.praiseCount.toString()
                } else {
                    mBinding.labelThree.text = mBinding.root.context.getString(R.string.praise_99)
                }
            } else {
                mBinding.userPraiseImg.setBackgroundResource(R.drawable.svg_users_list_btn_praise_normal)
                mBinding.labelThree.visibility = View.GONE
            }

            // The same 99 cap applies to the reward count and reuses the praise_99 string. No
            // background changes here, unlike the praise branch.
            if (data.rewardCount > 0){
                mBinding.labelOne.visibility = View.VISIBLE
                if (data.rewardCount <= 99) {
                    mBinding.labelOne.text = data.rewardCount.toString()
                } else {
                    mBinding.labelOne.text = mBinding.root.context.getString(R.string.praise_99)
                }
            }else{
                mBinding.labelOne.visibility = View.GONE
            }

        }

        // Listeners are reassigned on every bind so each one captures this row's data. The checked
        // value read inside is sent as the requested state. A false return forces the toggle
        // unchecked rather than restoring whatever it was before.
        mBinding.userStage.setOnSingleClickListener {
            if (!StageManager.setStudentMic(data.uid, mBinding.userStage.isChecked)) {
                mBinding.userStage.isChecked = false
            }
        }

        mBinding.userGroupStage.setOnSingleClickListener {
            if (!StageManager.setStudentVideo(data.uid, mBinding.userGroupStage.isChecked)) {
                mBinding.userGroupStage.isChecked = false
            }
        }

        mBinding.userAuth.setOnSingleClickListener {
            if (!StageManager.setCameraOn(data.uid, mBinding.userAuth.isChecked)) {
                mBinding.userAuth.isChecked = false
            }
        }

        // The return value is ignored, so the toggle keeps whatever state it is in after the tap.
        mBinding.userMic.setOnSingleClickListener {
            StageManager.setMemberHand(data.uid, mBinding.userMic.isChecked)
        }

        // For non-teachers, the checked state is inverted and a toast is shown. For teachers, the
        // toggle is set to the Boolean that setMemberSpeaking returns.
        mBinding.userBigstage.setOnSingleClickListener {
            if (!CourseSession.isTeacher()) {
                mBinding.userBigstage.isChecked = !mBinding.userBigstage.isChecked
                showToastRes(mBinding.root.context, R.string.admin_not_speak)
            } else {
                mBinding.userBigstage.isChecked = StageManager.setMemberSpeaking(
                    data.uid,
                    mBinding.userBigstage.isChecked
                )
            }
        }

        // As with userMic, no result is checked, so the toggle's state is never corrected here.
        mBinding.userChat.setOnSingleClickListener {
            StageManager.setVoiceOn(data.uid, mBinding.userChat.isChecked)
        }

        mBinding.userPraiseImg.setOnSingleClickListener {
            StageManager.praiseMember(data.uid)
        }

        // This is the only call on the kick-out control, and it is enabled only when the member is
        // not locked.
        mBinding.userKickOut.setOnSingleClickListener {
            StageManager.sendSpeakInvite(data.uid)
        }
    }

}
