/*
 * Shows course playback history as sections, with each category as a header row followed by one
 * row per course. rebuildItems flattens listCategory into items and records each row's index array
 * in positions. getItemViewType uses the length of that array to choose the row type. The rebuild
 * runs only from a data observer registered while the adapter is attached, so changes to
 * listCategory need notifyDataSetChanged.
 */
package com.jalnelia.aclasshd.adapter

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.TimeUtils
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.ItemCardBinding
import com.lanrivex.res.databinding.UserCardBinding

/**
 * 回放课程列表新界面
 */
class HistoryCourseNewAdapter(private val listCategory: ArrayList<CourseList.Category>)
    :BaseSectionedRecyclerAdapter<CourseInfo,CourseList.Category,UserCardBinding,ItemCardBinding>(){

        /**
         * Both listeners receive the course and its [section, course] array, or an empty array if
         * no array is recorded for that row.
         */
        var onReportClickListener:((CourseInfo, IntArray) -> Unit)? = null
        var onPlaybackClickListener: ((CourseInfo, IntArray) -> Unit)? = null

    override val headerLayoutRes: Int
        get() = R.layout.item_course_header
    override val childLayoutRes: Int
        get() = R.layout.item_course_history_content

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The observer is registered from attach to detach only, so a notifyDataSetChanged made
        // before attachment does not rebuild items.
        registerAdapterDataObserver(dataObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(dataObserver)
    }

    override fun bindChildView(mBinding: UserCardBinding, data: CourseInfo, position: Int) {
      val docId = positions[position]
        docId?.run {
            // docId[1] is the course index within its section. With a column count of 2, courses
            // 1, 3 and 5 get colPos 1 and hide divider1.
            val colPos = docId[1]  % AppConfig.providerProxy.getCourseListColumnCount()
            if(colPos==1){
                mBinding.divider1.visibility = View.INVISIBLE
            }else{
                mBinding.divider1.visibility = View.VISIBLE
            }
        }
        mBinding.levelText.text = data.courseBaseInfo.title

        // The Long literal keeps startTime times 1000 from overflowing Int.
        mBinding.nameText.text = TimeUtils.formatDate(data.courseBaseInfo.startTime * 1000L)
        // duration/60 is rounded up to whole minutes: 90 shows 2 and 0 shows 0.
        val duration:String = Math.ceil(data.courseBaseInfo.duration / 60.0).toInt()
            .toString()
        mBinding.idText.text = String.format(mBinding.root.context.getString(R.string.course_time), duration)
        mBinding.summaryText.text = data.courseBaseInfo.summary// 简介

        AppConfig.imageLoader.load(data.courseBaseInfo.coverUrl,mBinding.avatarImage)
        // Only playbackType 1 depends on playbackUrl. Every branch resets visibility and selection
        // because holders are reused.
        if (data.courseRecordInfo.playbackType == 1) {
            if (TextUtils.isEmpty(data.courseRecordInfo.playbackUrl)) {
                setVisible(mBinding.genderText)
                mBinding.tvPlayback.isSelected = false
                setGone(mBinding.tvPlayback)
            } else {
                setGone(mBinding.genderText)
                setVisible(mBinding.tvPlayback)
                mBinding.tvPlayback.isSelected = true
                mBinding.tvPlayback.text = mBinding.root.context.getText(R.string.playback)
            }
        } else {
            setGone(mBinding.genderText)
            setVisible(mBinding.tvPlayback)
            mBinding.tvPlayback.isSelected = false
            mBinding.tvPlayback.text = mBinding.root.context.getText(R.string.playback)
        }
        // 报告 播放
        mBinding.tvReport.isSelected = !TextUtils.isEmpty(data.courseBaseInfo.reportUrl)
        // This fires whether or not the report label is selected.
        mBinding.tvReport.setOnSingleClickListener {
            this.onReportClickListener?.invoke(data,positions[position] ?: intArrayOf())
        }
        mBinding.tvPlayback.setOnSingleClickListener {
            onPlaybackClickListener?.invoke(data,positions[position] ?: intArrayOf())
        }
    }

    override fun bindHeaderView(mBinding: ItemCardBinding, data: CourseList.Category, position: Int) {
        // The constraints are cloned and reapplied on every bind, so a recycled header's line
        // anchor follows its current position.
        val constraintSet = ConstraintSet()
        constraintSet.clone(mBinding.rootLayout)
        if (position == 0) {// 第一个要与cover齐平
            constraintSet.connect(R.id.view_course_line, ConstraintSet.TOP, R.id.iv_course_header, ConstraintSet.TOP)
        } else {
            constraintSet.connect(R.id.view_course_line, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        constraintSet.applyTo(mBinding.rootLayout)
        mBinding.titleView.text = data.name
    }


    // flattens the categories into header rows followed by their course rows
    fun rebuildItems() {
        // For example, categories with 2 and 1 courses give positions [0], [0,0], [0,1], [1] and
        // [1,0] for indices 0 to 4.
        items.clear()
        var index = 0
        var sectionIndex = 0
        listCategory.forEach { category ->
            positions[index] = intArrayOf(sectionIndex)
            index++
            items.add(category)
            var childrenIndex = 0
            category.courses.forEach { item ->
                positions[index] = intArrayOf(sectionIndex, childrenIndex++)
                index++
                items.add(item)
            }
            sectionIndex++
        }
    }

    override fun getItemViewType(position: Int): Int {
        val pos = positions[position]
        // A missing entry counts as length 0, so the row is treated as a header.
        return if ((pos?.size ?: 0) > 1) TYPE_CHILD else TYPE_HEADER
    }

    /**
     * Only onChanged triggers a rebuild; ranged notifications such as notifyItemInserted leave
     * items as they were.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            rebuildItems()
            super.onChanged()
        }
    }
}
