/*
 * Renders a course tab bar with a whiteboard tab, a courseware tab, an add button and an
 * honor-level badge, all driven by a ParticipantViewModel shared with the hosting activity.
 * Callers push pages through setPageMap and the selection through setSelectedId. Two LiveData
 * observers then rebuild the tab text, report the new id to the course session and the
 * IndexListener, and update the no-permission badge. The hosting context must be a
 * ViewModelStoreOwner and a LifecycleOwner, and the courseware click also casts it to
 * BaseActivity.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.activity.BaseActivity
import com.base.common.extensions.navigateWithArguments
import com.base.common.utils.PraiseLevelUtils
import com.base.common.utils.ToastUtils
import com.base.getCourseSession
import com.base.utils.ViewVisibilityHelper
import com.base.whiteboard.ConfigChangeListener
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.cloud.extensions.applyPageMeta
import com.velnovio.data_module.config.BaseConfig
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.framework.ktx.setOnSafeClickListener
import com.lanrivex.res.databinding.LayoutCourseTabBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.fragment.CourseSwitchFragment
import com.jalnelia.aclass.view_model.ParticipantViewModel

class CourseTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {
    private var switchFragment: CourseSwitchFragment? = null
    private var viewModel: ParticipantViewModel
    private var courseWare: IndexListener? = null

    /**
     * Written by setSelectedId; nothing in this view reads it back.
     */
    private var selectedId: Int = -1
    /**
     * The courseware to return to when leaving the whiteboard. It stays -1 until a rebuild finds a
     * non-current page.
     */
    private var previousCwId = -1
    /**
     * Set by setTabContent and read with !! in the level click handler, so it starts at 0 rather
     * than null.
     */
    private var honorLevel: Int? = 0

    var binding: LayoutCourseTabBinding

    init {
        val from = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate<ViewDataBinding>(from, R.layout.layout_course_tab, this, true)
                as LayoutCourseTabBinding

        // Scoped to the activity, so other views of the same activity share the page list and
        // current id.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(ParticipantViewModel::class.java)
        // Rebuilds the tab from the page list. The id 1 in viewModel.currentCwId means the whiteboard is
        // current, so exactly one of the whiteboard and course tabs is selected.
        val updateTab: (List<CoursePageView>) -> Unit = {
            binding.whiteBoard.isSelected = viewModel.currentCwId.value == 1
            binding.courseTab.isSelected = viewModel.currentCwId.value != 1

            binding.avatarImage.visibility = if (it.size >= 9) GONE else VISIBLE
            if (it.isEmpty()) {
                // This is the state after resetSelection, which posts an empty list.
                binding.courseTab.visibility = View.GONE
            } else {
                binding.courseTab.visibility = View.VISIBLE
                var hasKeyword = false

                var maxCwZorder = 0
                var cwName = ""
                // The current page names the tab. Every other page competes on cw_zorder, and
                // because of the >= comparison a later page wins a tie. For example, with pages
                // A(z=2) and B(z=5) and current page C, the tab reads C's name and previousCwId
                // becomes B. Since maxCwZorder starts at 0, a page with a negative cw_zorder is
                // never picked.
                for (page in it) {
                    if (page.cwId == viewModel.currentCwId.value) {
                        binding.courseTab.text = page.pageMeta.cw_name
                        hasKeyword = true
                        continue
                    }
                    if (page.pageMeta.cw_zorder >= maxCwZorder) {
                        maxCwZorder = page.pageMeta.cw_zorder
                        cwName = page.pageMeta.cw_name
                        previousCwId = page.cwId
                    }
                }
                // When the current id matches no page, as with the whiteboard id 1, the tab shows
                // the highest-zorder page instead.
                if (!hasKeyword && !TextUtils.isEmpty(cwName)) {
                    binding.courseTab.text = cwName
                }
            }

        }
        viewModel.items.observe(context as LifecycleOwner, Observer {
            updateTab(it)
        })
        viewModel.currentCwId.observe(context as LifecycleOwner, Observer {
            // Every change is first pushed to the course session, then the tab is rebuilt, then
            // the listener is told, and finally the badge is refreshed.
            getCourseSession().setCurrentCwId(viewModel.currentCwId.value)
            val coursePages = viewModel.items.value
            if (coursePages != null) {
                updateTab(coursePages)
            }
            courseWare?.let {
                val id = viewModel.currentCwId.value
                if (id != null) {
                    it.onIndexChanged(id)
                }
            }
            refreshTabVisibility()
        })

        binding.avatarImage.setOnClickListener { v ->
            ARouter.getInstance().navigateWithArguments(context, "/cloud/CLOUD_SELECT_FILE", Bundle().apply {
                putSerializable("cloud_file_dir", CloudDiverFile.createRootDir())
                putSerializable("select_file", getCourseFile())
                putBoolean("cloud_full_screen", true)
                putBoolean("FULL_SCREEN", true)
            })
        }

        setOnSafeClickListener(binding.courseTab) {
            // From the whiteboard, this returns to the page picked in the last rebuild. From a
            // course page, it opens the switcher instead.
            if (viewModel.currentCwId.value == 1) viewModel.currentCwId.value = previousCwId
            else {
                if (switchFragment == null) {
                    // The fragment is created once and reused for later clicks.
                    switchFragment = CourseSwitchFragment()
                }
                switchFragment?.showCourseSwitch((context as BaseActivity).supportFragmentManager)
            }
        }

        setOnSafeClickListener(binding.whiteBoard) { viewModel.currentCwId.value = 1 }

        binding.courseTab.setBackgroundResource(R.drawable.bg_rounded_rect_r6_eeeeee)
        binding.courseTab.setTextColor(resources.getColorStateList(R.color.select_color_primary_medium))

        binding.avatarImage.setImageResource(R.drawable.svg_classroom_btn_add)

        CourseSession.getUiDataProvider()?.subscribeConfig(this.context as LifecycleOwner, object : ConfigChangeListener {
            override fun onConfigChanged(pxxUiConfig: BaseConfig) {
                applyUiConfig(pxxUiConfig)
            }
        })

        binding.levelBg.containerLayout?.setOnClickListener { view ->
            var courseSession = CourseSession.getInstance()
            var praiseLevelList =
                courseSession?.courseInfo?.courseInfo?.courseConfigInfo?.honorConfig?.praiseLevelList
            if (praiseLevelList != null) {
                run praiseLevelList@{
                    // The list is scanned from its last entry to its first, and the first level
                    // found above honorLevel is reported. For example, with levels 1, 5 and 10 and
                    // honorLevel 3, level 10 is checked first, so the toast shows 7 and level 10's
                    // name.
                    for (i in praiseLevelList.size - 1 downTo 0) {
                        if (honorLevel!! < praiseLevelList[i].levelNumber) {
                            context?.let { itContext ->
                                var format = itContext.getString(R.string.need_parise_upgadle_honor_level)
                                var honor_info = String.format(
                                    format
                                    , praiseLevelList[i].levelNumber - honorLevel!!
                                    , praiseLevelList[i].levelName
                                )
                                ToastUtils.showToast(itContext, honor_info, 1, 17, 0, 0)
                            }
                            // Leaving the labelled run block skips the best-level toast below.
                            return@praiseLevelList
                        }
                    }
                    context?.let { context ->
                        ToastUtils.showToast(context, context.getString(R.string.best_honor_level), 1, 17, 0, 0)
                    }
                }
            }

        }
        // This icon is the badge that refreshTabVisibility shows or hides.
        binding.badgeImage.setImageResource(R.drawable.svg_classroom_btn_baiban_no_right)
    }

    fun resetSelection() {
        // The observers see an empty list, which hides the courseware tab.
        viewModel.currentCwId.value = -1
        viewModel.items.value = ArrayList()
    }

    private var fromUserSelection = false
    fun setSelectedId(cwId: Int, isFromUserSelected: Boolean) {
        fromUserSelection = isFromUserSelected
        this.selectedId = cwId
        // The value is written only when it differs, so a repeated id does not re-run the
        // observer's session update and listener call.
        if (viewModel.currentCwId.value == null || cwId != viewModel.currentCwId.value) {
            viewModel.currentCwId.value = cwId
        }
    }

    fun setTabContent(level: Int, honorName: String?, honorLevel: Int) {
        binding.levelBg?.containerLayout?.setVisible()
        // The background is replaced only when a drawable exists for the level; otherwise the
        // previous one stays.
        val drawable = PraiseLevelUtils.getLevelDrawable(context, level)
        if (drawable != null) {
            binding.levelBg?.containerLayout?.background = drawable
        }
        this.honorLevel = honorLevel
        binding.levelBg?.titleText?.text = honorName
    }

    fun refreshTabVisibility() {
        // Either the session's whiteboard right or the member's shouldEnable grants permission. A
        // missing member counts as no permission.
        var hasPermission = getCourseSession().hasWhiteboardRight()
        if (!hasPermission) {
            hasPermission = CourseSession.getSelfMember()?.shouldEnable() ?: false
        }
        val isWhiteBoard = viewModel.currentCwId.value?.equals(1) ?: false
        // The badge appears only while the whiteboard (id 1) is current and the user lacks
        // permission.
        if (isWhiteBoard && !hasPermission) binding.badgeImage.setVisible() else binding.badgeImage.setGone()

    }

    fun setPageMap(pageMap: HashMap<Int, CoursePageView>) {
        // Whiteboard entries (cw_id 1) are dropped, so items holds only courseware. The order
        // follows HashMap iteration, which decides zorder ties in updateTab.
        viewModel.items.value = ArrayList<CoursePageView>().also { list ->
            pageMap.values.forEach { page ->
                if (page.pageMeta.cw_id != 1) {
                    list.add(page)
                }
            }
        }
    }

    fun applyUiConfig(pxxUiConfig: BaseConfig) {
        // After the container visibility is set, the badge is re-evaluated against current
        // permissions.
        ViewVisibilityHelper.setVisible(binding.courseTabContainer, pxxUiConfig.misc.airplaneMode.visible)
        refreshTabVisibility()
    }

    fun getCourseFile(): ArrayList<CloudDiverFile> {
        // Each page becomes a CloudDiverFile(2) filled from its page meta. The result is empty
        // while items is null.
        return ArrayList<CloudDiverFile>().apply {
            viewModel.items.value?.forEach {
                add(CloudDiverFile(2).apply {
                    applyPageMeta(it.pageMeta)
                })
            }

        }
    }

    fun hideCourseTab() {
        // Only the honor-level container is hidden; the courseware and whiteboard tabs stay as
        // they are.
        binding?.levelBg?.containerLayout?.setGone()
    }

    fun setCourseWare(courseWare: IndexListener) {
        // The listener receives the new id on every currentCwId change and is never given a null
        // id.
        this.courseWare = courseWare
    }
}
