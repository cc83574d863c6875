/*
 * Binds one course card in a multi-type list through data binding. Status 1 or 2 shows the action
 * row with a start icon and a time/duration summary. Other statuses show the content block with a
 * day label and a mixed-size date line. Taps on the action row or the divider both hand the course
 * to the onCourseClick callback given at construction.
 */
package com.app.aclass.adapter.holder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.base.utils.TextSizeSpan
import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.base.utils.StringUtils
import com.velnovio.data_module.enitiy.CourseInfo
import com.lanrivex.res.databinding.DetailInfoBinding

open class CourseItemProvider(private val onCourseClick: (CourseInfo) -> Unit) : BaseItemProvider<CourseInfo, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: CourseInfo?, position: Int) {

        // Binding the recycled item view reuses any existing binding. A null result means the
        // layout is not a data-binding layout, so nothing is drawn.
        val binding = DataBindingUtil.bind<DetailInfoBinding>(helper.itemView)
        binding ?: return
        data?.let { item ->
            binding.titleText?.text = item.courseBaseInfo?.courseName
            binding.actionLayout?.setOnClickListener { onCardClick(data, it) }
            binding.divider?.setOnClickListener { onButtonClick(data, it) }
            // courseTime is treated as seconds and scaled to milliseconds. The Long literal makes
            // the product a Long before it reaches the formatters.
            val startTimestamp = data.courseBaseInfo.courseTime * 1000L
            binding.subtitleText?.text = mContext.getString(R.string.user_info_teacher, item.courseBaseInfo.hostNickName)
            val dataMinute = TimeUtils.formatDate(startTimestamp)
            val timeStr = TimeUtils.formatTime(startTimestamp)
            // Duration is divided by 60 for the minute labels, so 5400 becomes 90 minutes.
            val durationStr = (data.courseBaseInfo.courseDuration / 60).toString()
            // Both branches set every view they toggle, because recycled holders keep state from
            // the previous course.
            if (item.courseBaseInfo.courseStatus == 2 || item.courseBaseInfo.courseStatus == 1) {
                binding.actionLayout?.visibility = View.VISIBLE
                binding.divider?.setVisible()
                Glide.with(binding.iconImage).load(R.drawable.icon_course_start).into(binding.iconImage)
                binding.contentLayout.setGone()
                // With no courseTimeLabel, the first two format arguments are empty and only the
                // date is filled in. Otherwise the time and a space precede the date.
                val timeText = if (StringUtils.isEmptyOrNull(item.courseBaseInfo.courseTimeLabel))
                    binding.root.context.getString(R.string.user_info_time,
                        "",
                        "",
                        TimeUtils.formatDate(startTimestamp)) else binding.root.context.getString(R.string.user_info_time,
                    timeStr,
                    " ",
                    TimeUtils.formatDate(startTimestamp))
                binding.valueText.text = timeText
                binding.labelText.setVisible()
                binding.labelText.text = binding.root.context.getString(R.string.user_info_duration, durationStr)
            } else {
                // The enabled flag differs only for today, tomorrow and the day after. The label
                // text is set the same way in both cases.
                if (isRecentDay(item.courseBaseInfo.courseTimeLabel)) {
                    binding.nameText.isEnabled = true
                    binding.courseTime.isEnabled = true
                    binding.nameText.text = textOrEmpty(item.courseBaseInfo.courseTimeLabel)
                } else {
                    binding.nameText.isEnabled = false
                    binding.courseTime.isEnabled = false
                    binding.nameText.text = textOrEmpty(item.courseBaseInfo.courseTimeLabel)
                }
                binding.actionLayout?.visibility = View.GONE
                binding.divider?.setGone()
                binding.contentLayout.setVisible()
                binding.labelText.setGone()
                binding.valueText.text =
                    "${mContext.getString(R.string.str_course_time)}: $durationStr${mContext.getString(R.string.str_minute)}"

                setTimeText(binding.courseTime, textOrEmpty(item.courseBaseInfo.courseTimeLabel), dataMinute)
            }
        }
    }

    /**
     * Compares against localized strings, so it matches only labels in the current app language.
     * Empty input is false.
     */
    fun isRecentDay(time: String): Boolean {
        if (TextUtils.isEmpty(time)) return false
        if (time == mContext.getString(R.string.str_today)) return true
        if (time == mContext.getString(R.string.str_tomorrow)) return true
        if (time == mContext.getString(R.string.str_after_tomorrow)) return true
        return false
    }

    fun textOrEmpty(time: String): String {
        return if (TextUtils.isEmpty(time)) {
            ""
        } else {
            time
        }
    }

    /**
     * Builds "s1 s2" with s1 at 12sp and s2 at 20sp. With 5-character s1 and s2, the text is 11
     * characters and the spans cover 0–5 and 6–11. The space between them gets no span.
     */
    fun setTimeText(target: TextView, s1: String, s2: String) {
        val dataText = "$s1 $s2"
        val sbText = SpannableStringBuilder(dataText)
        var size = DimensionUtils.spToPxRounded(mContext, 12f)
        sbText.setSpan(TextSizeSpan(size, 0f), 0, s1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        size = DimensionUtils.spToPxRounded(mContext, 20f)
        sbText.setSpan(TextSizeSpan(size, 3f),
            sbText.length - s2.length,
            sbText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        target.text = sbText
    }

    /**
     * The clicked view is ignored. The card and the divider lead to the same callback.
     */
    private fun onCardClick(data: CourseInfo, view: View) {
        onCourseClick.invoke(data)
    }

    private fun onButtonClick(data: CourseInfo, view: View) {
        onCourseClick.invoke(data)
    }

    override fun viewType(): Int = 0
    override fun layout(): Int = R.layout.layout_item_course_v4
}
