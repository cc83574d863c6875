/*
 * Binds each course member to an info card row showing phone, nickname, online minutes, a client
 * icon, network type and device model, with an online or offline state. bindItem sets each view
 * property in both branches of every choice, because rows are reused and would otherwise keep
 * state from a previous member. The phone line's visibility depends on whether the row is the
 * current user or the current role is teacher. Clicks on the state area first recheck the member
 * in the live course session, and only members not found online there reach onItemClickListener.
 */
package com.jalnelia.aclass.view.adapter

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.base.getCourseSession
import com.base.proxy.CourseRoleProxy
import com.base.utils.TimeUtils
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.framework.ktx.showShortToast
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.InfoCardBaseBinding
import com.jalnelia.aclasshd.adapter.base.BaseRecyclerAdapter
import com.jalnelia.rtc.NetworkTypes

class CourseMemberListAdapterV4(private var courseMemberList: List<CourseMember>) :
    BaseRecyclerAdapter<CourseMember, InfoCardBaseBinding>() {

    /** 监听 item 的点击事件 */
    var onItemClickListener: ((CourseMember) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.item_course_member_info_v4
    }

    /**
     * Returns the constructor list as it is, so the rows follow whatever list the adapter was
     * built with.
     */
    override fun getItems(): List<CourseMember> {
        return courseMemberList
    }

    override fun bindItem(mBinding: InfoCardBaseBinding, data: CourseMember, position: Int) {
        // Even positions get the translucent tint and odd ones stay transparent, giving striped
        // rows: positions 0 and 2 are tinted, 1 and 3 are not.
        if (position % 2 == 0) {
            mBinding.root.setBackgroundColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    R.color.color_05ffffff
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
        // The phone shows on the member's own row, and on every row when the current role is
        // teacher, so a non-teacher sees only their own phone.
        if (data.isSelf) {
            mBinding.titleText.visibility = View.VISIBLE
        } else {
            if (AppConfig.getService(CourseRoleProxy::class.java).isTeacher()) {
                mBinding.titleText.visibility = View.VISIBLE
            } else {
                mBinding.titleText.visibility = View.GONE
            }
        }
        mBinding.detailText.text = data.nickName
        mBinding.titleText.text = data.phone
        // The formatted duration and the minute unit string are joined with no separator between
        // them.
        mBinding.labelText.text = StringBuffer().append(TimeUtils.formatDuration(data.onlineDuration)).append(
            mBinding.root.context.getString(R.string.str_minute)
        ).toString()
        val device = data.deviceInfo

        // Any client_type outside 1 to 7, such as 0 or 8, falls back to the placeholder drawable.
        val leftIcon = when (device.client_type) {
            1 -> R.drawable.svg_users_list_icon_windows//windows
            2 -> R.drawable.svg_users_list_icon_mac//mac
            3 -> R.drawable.svg_users_list_icon_ios //ios
            4 -> R.drawable.svg_users_list_icon_ipad //ipad
            5 -> R.drawable.svg_users_list_icon_android //android
            6 -> R.drawable.svg_users_list_icon_pad//pad
            7 -> R.drawable.svg_users_list_icon_web//web
            else -> {
                R.drawable.center_list_btn_null
            }
        }
        mBinding.leftIcon.setImageResource(leftIcon)
        // networkName is kept so the offline branch below can test it for emptiness.
        val networkName = NetworkTypes.networkTypeName(device.net_type)
        mBinding.valueText.text = networkName
        mBinding.hintText.text = device.model
        //设备状态是在线：右侧不显示图标，整行不可点击，显示：在线
        //设备状态是离线：右侧显示图标，显示：离线
        if (data.isOnline()) {
            // Online rows clear any placeholder backgrounds an earlier offline bind left on this
            // reused view, and disable userState so the row takes no clicks.
            mBinding.unitText.text =
                mBinding.root.context.getString(R.string.course_member_online)
            mBinding.rightIcon.visibility = View.GONE
            mBinding.userState.isEnabled = false
            mBinding.valueText.setBackgroundResource(0)
            mBinding.hintText.setBackgroundResource(0)
            mBinding.unitText.setTextColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    R.color.color_d9ffffff
                )
            )
        } else {
            mBinding.unitText.text =
                mBinding.root.context.getString(R.string.course_member_offline)
            mBinding.rightIcon.visibility = View.VISIBLE
            mBinding.unitText.setTextColor(
                ContextCompat.getColor(
                    mBinding.root.context,
                    R.color.color_common_like
                )
            )
            // Offline rows mark a missing network name or model with the placeholder background,
            // and clear it otherwise so a reused view does not carry it over.
            if (TextUtils.isEmpty(networkName)) {
                mBinding.valueText.setBackgroundResource(
                    R.drawable.center_list_btn_null
                )
            } else {
                mBinding.valueText.setBackgroundResource(0)
            }
            if (TextUtils.isEmpty(device.model)) {
                mBinding.hintText.setBackgroundResource(
                    R.drawable.center_list_btn_null
                )
            } else {
                mBinding.hintText.setBackgroundResource(0)
            }
            // userState is clickable only when isNotifyOff is true. Otherwise the right icon is
            // dimmed to 32% opacity alongside the disabled state.
            if (data.isNotifyOff()) {
                mBinding.userState.isEnabled = true
                mBinding.rightIcon.alpha = 1f
            } else {
                mBinding.userState.isEnabled = false
                mBinding.rightIcon.alpha = .32f
            }
        }
        mBinding.userState.setOnSingleClickListener {
            // The live session entry decides here rather than the bound data, since the member may
            // have come online after binding. If no entry exists for the uid, the click goes on to
            // the listener. If the member is online, only the text, icon and enabled state are
            // patched in place, and the callback is skipped.
            getCourseSession().memberMap[data.uid]?.let {
                if (it.isOnline()) {
                    showShortToast(mBinding.root.context.getString(R.string.stu_is_online))
                    mBinding.unitText.text =
                        mBinding.root.context.getString(R.string.course_member_online)
                    mBinding.rightIcon.visibility = View.GONE
                    mBinding.userState.isEnabled = false
                    return@setOnSingleClickListener
                }
            }
            onItemClickListener?.invoke(data)
        }
    }
}
