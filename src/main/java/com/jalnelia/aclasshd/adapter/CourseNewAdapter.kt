/*
 * Shows course categories as a sectioned list, with each category as a header row followed by one
 * child row per course. rebuildItems flattens the categories into the base class's items list and
 * fills a positions map from each flat position to [groupIndex] for a header or [groupIndex,
 * indexInGroup] for a child. getItemViewType and bindChildView both read that map. While the
 * adapter is attached to a RecyclerView, a data observer reruns rebuildItems on every
 * notifyDataSetChanged, so a caller should change the category list and then notify. Child rows
 * are styled by course status and by whether the current user is the course's teacher.
 */
package com.jalnelia.aclasshd.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.FileCategoryResolver
import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.ItemCardBinding
import com.lanrivex.res.databinding.ProfileCardBinding2
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter

class CourseNewAdapter(listCategory: ArrayList<CourseList.Category>) :
	BaseSectionedRecyclerAdapter<CourseInfo, CourseList.Category, ProfileCardBinding2, ItemCardBinding>() {
	
	/**
	 * Holds the same list object the caller passed in, so the caller's later edits show up at the
	 * next rebuild.
	 */
	private val categories = listCategory
	
	/**
	 * Receives the course and its position array. It is only wired to the courseware text, and
	 * only when the current user teaches the course.
	 */
	var itemClickListener: ((CourseInfo, IntArray) -> Unit)? = null
	
	override val headerLayoutRes: Int
		get() = R.layout.item_course_header
	override val childLayoutRes: Int
		get() = R.layout.item_course_content
	
	
	/**
	 * 当数据发生变化时，需要重新构建items集合
	 */
	fun rebuildItems() {
		// Both collections are cleared so that no entries from an earlier, longer layout are left
		// behind.
		items.clear()
		positions.clear()
		var pos = 0
		// Example: category A with two courses and B with one gives positions 0:[0], 1:[0,0],
		// 2:[0,1], 3:[1], 4:[1,0], and five items.
		categories.forEachIndexed { groupIndex, category ->
			// 添加列头
			positions[pos] = intArrayOf(groupIndex)
			items.add(category)
			pos++
			// 添加该列的子项
			category.courseList.forEachIndexed { indexInGroup, item ->
				positions[pos] = intArrayOf(groupIndex, indexInGroup)
				items.add(item)
				pos++
			}
		}
	}
	
	/**
	 * Fires only for whole-dataset change notifications, and it rebuilds the flat list within that
	 * same notification.
	 */
	private val dataObserver = object : RecyclerView.AdapterDataObserver() {
		override fun onChanged() {
			rebuildItems()
			super.onChanged()
		}
	}
	
	
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		// The observer is registered only while the adapter is attached, so a change notified
		// while detached does not rebuild.
		registerAdapterDataObserver(dataObserver)
	}
	
	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		unregisterAdapterDataObserver(dataObserver)
	}
	
	override fun getItemViewType(position: Int): Int {
		
		// A position missing from the map gets an empty array and is treated as a header.
		val positionInformation = positions[position] ?: intArrayOf()
		
		// 子项的位置信息包含分组下标和组内下标，列头只有分组下标
		return if (positionInformation.size > 1) {
			VIEW_TYPES.childViewType
		} else {
			VIEW_TYPES.headerViewType
		}
	}
	
	override fun bindChildView(mBinding: ProfileCardBinding2, data: CourseInfo, position: Int) {
		val positionInformation = positions[position]
		if (positionInformation != null) {
			// Hides the top divider when indexInGroup % groupSize == 1. For example, with
			// groupSize 3 the children at indexInGroup 1, 4 and 7 lose it. With groupSize 1 the
			// remainder is always 0, so the divider is never hidden.
			mBinding.dividerTop.visibility =
				if (positionInformation[1] % AppConfig.codeProvider.groupSize == 1) View.INVISIBLE else View.VISIBLE
		}
		// Status 1 or 2 marks the row selected and shows the info row and badge. The else branch
		// resets these states because rows are recycled.
		if (data.courseBaseInfo.status == 2 ||
			data.courseBaseInfo.status == 1
		) {
			mBinding.root.isSelected = true
			mBinding.infoRow.visibility = View.VISIBLE
			
			Glide.with(mBinding.badgeImage)
				.load(R.drawable.icon_course_start)
				.into(mBinding.badgeImage)
			
			mBinding.dividerBottom.isSelected = true
		} else {
			mBinding.root.isSelected = false
			mBinding.infoRow.visibility = View.GONE
			mBinding.dividerBottom.isSelected = false
		}
		mBinding.detailTwo.text = data.courseBaseInfo.courseName
		// startTime is multiplied by 1000 to turn seconds into the milliseconds passed to
		// formatTime.
		mBinding.nameText.text = TimeUtils.formatTime(data.courseBaseInfo.startTime * 1000L)
		val duration = (data.courseBaseInfo.duration / 60).toString()
		mBinding.levelText.text = String.format(mBinding.root.context.getString(R.string.course_time), duration)
		mBinding.detailFive.text = data.courseBaseInfo.teacherName
		AppConfig.imageLoader.load(data.courseBaseInfo.teacherAvatar, mBinding.avatar)
		// The teacher is prompted to add courseware and gets a click handler. Other users only see
		// the file name or a "not added" text.
		if (UserLiveData.instance.getValue().uid == data.courseBaseInfo.teacherUid) {
			if (data.courseWareInfo.fileName.isEmpty()) {
				mBinding.iconImage.visibility = View.GONE
				mBinding.tvCourseware.text = mBinding.root.context.getString(R.string.add_courseware)
				mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_courseware_add_state, 0, 0, 0)
			} else {
				mBinding.iconImage.visibility = View.VISIBLE
				mBinding.iconImage.setBackgroundResource(FileCategoryResolver.typeToStringRes(data.courseWareInfo.resourceType))
				mBinding.tvCourseware.text = data.courseWareInfo.fileName
				mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_left_arrow_state, 0)
			}
			mBinding.tvCourseware.setOnSingleClickListener {
				// The position array is looked up when the click happens, using the position
				// captured at bind time.
				itemClickListener?.invoke(data, positions[position] ?: intArrayOf())
			}
		} else {
			if (data.courseWareInfo.fileName.isEmpty()) {
				mBinding.iconImage.visibility = View.GONE
				mBinding.tvCourseware.text = mBinding.root.context.getString(R.string.not_add_courseware)
				mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			} else {
				mBinding.iconImage.visibility = View.VISIBLE
				mBinding.iconImage.setBackgroundResource(FileCategoryResolver.typeToStringRes(data.courseWareInfo.resourceType))
				mBinding.tvCourseware.text = data.courseWareInfo.fileName
				mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			}
			// Sets an empty handler so that a recycled teacher row does not keep its old click
			// action.
			mBinding.tvCourseware.setOnSingleClickListener {}
		}
		// An empty label hides the label view. Otherwise the view is shown again, since a recycled
		// row may have hidden it.
		if (data.courseBaseInfo.label.isEmpty()) {
			mBinding.detailOne.visibility = View.GONE
		} else {
			mBinding.detailOne.visibility = View.VISIBLE
			mBinding.detailOne.text = data.courseBaseInfo.label
		}
	}
	
	override fun bindHeaderView(mBinding: ItemCardBinding, data: CourseList.Category, position: Int) {
		val constraint = ConstraintSet()
		constraint.clone(mBinding.rootLayout) // 取得约束布局的所有约束条件
		// The first header's line starts at the header icon's top, and every other header's line
		// starts at the parent's top. The constraints are cloned and applied on each bind because
		// a recycled header may carry either setup.
		if (position == 0) {
			constraint.connect(R.id.view_course_line, ConstraintSet.TOP, R.id.iv_course_header, ConstraintSet.TOP) // 线条顶部对齐列头图标顶部
		} else {
			constraint.connect(R.id.view_course_line, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP) // 线条顶部对齐父布局顶部
		}
		constraint.applyTo(mBinding.rootLayout)                                 // 将条件应用在约束布局上
		
		mBinding.titleView.text = data.title
	}
}
