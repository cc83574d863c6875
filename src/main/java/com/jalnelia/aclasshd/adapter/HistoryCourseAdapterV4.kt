/*
 * Binds each course in the list given at construction to a history row showing name, teacher,
 * organization, start time, actual duration and a playback control. playbackStatus and playbackUrl
 * decide both how the playback control looks and what a tap on the playback view does. A tap on
 * the whole row goes to the report listener. The two listeners are set through their setter
 * methods, and nothing happens on a tap until they are set.
 */
package com.jalnelia.aclasshd.adapter

import android.view.View
import com.base.utils.TimeUtils
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.framework.ktx.showToastResFor
import com.lanrivex.res.databinding.StatsBaseBinding
import com.jalnelia.aclasshd.adapter.base.BaseRecyclerAdapter
import kotlin.math.ceil

class HistoryCourseAdapterV4(private val courseInfoList: List<CourseInfo>) : BaseRecyclerAdapter<CourseInfo, StatsBaseBinding>() {

    private var reportClickListener: ((CourseInfo) -> Unit)? = null
    private var playbackClickListener: ((CourseInfo) -> Unit)? = null

    override fun bindItem(mBinding: StatsBaseBinding, data: CourseInfo, position: Int) {
        mBinding.titleText.text = data.courseBaseInfo.courseName
        mBinding.countOne.text = mBinding.root.context.getString(R.string.user_info_teacher, data.courseBaseInfo.teacherName)
        mBinding.countTwo.text = data.courseBaseInfo.organizationName
        val ms = data.courseBaseInfo.startTime * 1000L
        // Rounds up to whole minutes, so an actualDuration of 61 gives 2 and 120 gives 2.
        val duration = ceil(data.courseBaseInfo.actualDuration / 60.0).toInt().toString()
        // With showDate, the date and a space come before the time. Otherwise both slots get empty
        // strings and only the time shows.
        if (data.courseBaseInfo.showDate) {
            mBinding.timeText.text =
                mBinding.root.context.getString(R.string.user_info_time, TimeUtils.formatDate(ms), " ", TimeUtils.formatTime(ms))
        } else {
            mBinding.timeText.text = mBinding.root.context.getString(R.string.user_info_time, "", "", TimeUtils.formatTime(ms))
        }
        mBinding.durationText.text = mBinding.root.context.getString(R.string.user_info_duration, duration)

        // Made visible again on every bind, because a recycled row may have been set to GONE.
        mBinding.countThree.visibility = View.VISIBLE
        // Status 1 enables the view only when a URL exists. Status 0 hides it, and any other
        // status leaves it shown but disabled.
        if (data.courseRecordInfo.playbackStatus == 1) { // 0-无回放，1-有回放
            if (data.courseRecordInfo.playbackUrl.isNullOrEmpty()) {
                mBinding.countThree.isEnabled = false
            } else {
                mBinding.countThree.isEnabled = true
            }
        } else {
            if (data.courseRecordInfo.playbackStatus == 0) {
                //不显示
                mBinding.countThree.visibility = View.GONE
            } else {
                mBinding.countThree.isEnabled = false
            }
        }

        mBinding.root.setOnSingleClickListener {
            reportClickListener?.invoke(data)
        }
        // The tap mirrors the states above. Status 1 without a URL shows the producing toast, and
        // status 1 with a URL calls the playback listener. Any status other than 0 or 1 shows the
        // not-playback toast, and 0 does nothing.
        mBinding.viewOpenPlayback.setOnSingleClickListener {
            if (data.courseRecordInfo.playbackStatus == 1) {
                if (data.courseRecordInfo.playbackUrl.isNullOrEmpty()) {
                    showToastResFor(mBinding.root.context, R.string.str_producing)
                } else {
                    playbackClickListener?.invoke(data)
                }
            } else {
                if (data.courseRecordInfo.playbackStatus != 0) {
                    showToastResFor(mBinding.root.context, R.string.toast_not_playback)
                }
            }
        }
    }

    fun setPlaybackClickListener(onPlaybackClick: (CourseInfo) -> Unit) {
        this.playbackClickListener = onPlaybackClick
    }

    fun setReportClickListener(onReportClick: (CourseInfo) -> Unit) {
        this.reportClickListener = onReportClick
    }

    override fun getLayoutId(): Int = R.layout.item_course_history_v4

    /**
     * Returns the constructor list directly, so the row count follows that list.
     */
    override fun getItems(): List<CourseInfo> = courseInfoList
}
