/*
 * Shows the course member list in a RecyclerView, with a row of stage controls above it. The
 * adapter holds the same LinkedList that setUserInfoList refills, so updates mutate that list in
 * place and then notify the adapter. The role from CourseRoleProxy decides which controls appear
 * at construction. Each control click is forwarded to PellemexStageManager.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.proxy.CourseRoleProxy
import com.genyuan.meeting.R
import com.jalnelia.aclass.view.adapter.UserInfoListAdapterV4
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.ViewUserInfoListLayoutBinding
import com.jalnelia.rtc.PellemexStageManager
import java.util.LinkedList

class UserInfoListViewV4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {
    private var mBinding: ViewUserInfoListLayoutBinding
    private var adapter: UserInfoListAdapterV4
    /**
     * This list is shared with the adapter, so it must be refilled in place and never reassigned.
     */
    private val userInfos = LinkedList<CourseMember>()


    init {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_user_info_list_layout, this, true)
        adapter = UserInfoListAdapterV4(userInfos)
        mBinding.listView.layoutManager = LinearLayoutManager(context)
        mBinding.listView.adapter = adapter
        val courseRoleProxy = AppConfig.getService(CourseRoleProxy::class.java)
        mBinding.detailText.text = context.getString(R.string.teacher_userlist_view, courseRoleProxy.getTeacherTitle())
        // Read-only roles get the title texts and no shuffle or change-stage controls. Other roles
        // lose the titles, and only managers get the shuffle and change-stage controls.
        if (courseRoleProxy.isReadOnlyRole()) {
            mBinding.cbShuffling.visibility = View.GONE
            mBinding.ivChangeStage.visibility = View.GONE
            mBinding.titleText.visibility = View.VISIBLE
            mBinding.subtitleText.visibility = View.VISIBLE
        } else {
            mBinding.titleText.visibility = View.GONE
            mBinding.subtitleText.visibility = View.GONE
            if (courseRoleProxy.isManager()) {
                mBinding.cbShuffling.visibility = View.VISIBLE
                mBinding.ivChangeStage.visibility = View.VISIBLE
            } else {
                mBinding.cbShuffling.visibility = View.GONE
                mBinding.ivChangeStage.visibility = View.GONE
            }
        }
        mBinding.cbShuffling.setOnSingleClickListener {
            // 切换状态
            val isChecked = mBinding.cbShuffling.isChecked
            // The checkbox is read inside its click handler, so the manager gets the state after
            // the click.
            PellemexStageManager.setStageRotation(isChecked)
        }

        mBinding.ivCloseAllMic.setOnSingleClickListener { PellemexStageManager.setAllSpeaking(false) }
        mBinding.ivOpenAllMic.setOnSingleClickListener { PellemexStageManager.setAllSpeaking(true) }
        mBinding.ivResignEnMasse.setOnSingleClickListener { PellemexStageManager.revokeAllSpeakers() }
        mBinding.ivChangeStage.setOnSingleClickListener { PellemexStageManager.rebalanceStage() }
        mBinding.ivStagePraise.setOnSingleClickListener { PellemexStageManager.startStage() }

    }

    fun setUserInfoList(userInfoList: LinkedList<CourseMember>) {
        userInfos.clear()
        userInfos.addAll(userInfoList)
        // The action layout is shown only when the list is empty and hidden otherwise.
        if (userInfos.isEmpty()) mBinding.actionLayout.visibility = VISIBLE else mBinding.actionLayout.visibility =
            View.GONE
        // A full refresh is used because the whole list was replaced.
        adapter.notifyDataSetChanged()
    }

    fun setShuffleChecked(isChecked: Boolean) {
        // Only the checkbox state changes here; setStageRotation is called only from the click
        // handler.
        mBinding.cbShuffling.isChecked = isChecked
    }

}
