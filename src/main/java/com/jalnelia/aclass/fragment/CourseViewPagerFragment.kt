package com.jalnelia.aclass.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.base.common.fragment.BaseActivityFragment
import com.base.common.fragment.BaseFragment
import com.base.utils.Callback
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayoutMediator
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.Cancellable
import com.lanrivex.res.databinding.TabBaseBinding
import com.jalnelia.aclass.view_model.CourseViewModel
import com.jalnelia.aclasshd.fragment.HistoryCourseFragment

/**
 * The course tab of the main screen: the courses to come (CourseNewFragment) and the history
 * (HistoryCourseFragment) as two pages under one tab bar, with a "more" button whose menu calls
 * start (join a class by invite code) or cancel (open a replay by class code). The course pushes
 * reach it through CourseBroadcastReceiver: list refreshes and course updates go to the course
 * page, changes of finished courses to the history page.
 */
class CourseViewPagerFragment : BaseActivityFragment<CourseViewModel, TabBaseBinding>(), Cancellable {

    private val courseFragment = CourseNewFragment()
    private val historyFragment = HistoryCourseFragment()
    private val pages = listOf<BaseFragment>(courseFragment, historyFragment)
    private var tabMediator: TabLayoutMediator? = null

    override fun getLayoutId(): Int = R.layout.fragment_course_view_pager

    override fun isDataBindingEnabled() = true

    override fun isImmersive() = false

    override fun bindViews(view: View) {
        val binding = binding ?: return
        val titles = listOf(getString(R.string.main_course), getString(R.string.str_histroy))
        binding.pager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = pages.size

            // The pages are kept, so the receiver's calls reach the instances shown.
            override fun createFragment(position: Int): Fragment = pages[position]
        }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pages[position].loadData()
            }
        })
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.setCustomView(R.layout.tab_course_indicator)
            tab.view.findViewById<TextView>(R.id.page_title).text = titles[position]
        }.apply { attach() }
        binding.moreIcon.setOnSingleClickListener {
            HomePageMoreDialogFragment().showAt(childFragmentManager, it, this)
        }
        // the "create" menu, for users allowed to create; its room area joins by invite code
        binding.endIcon.setVisibleIf(AppConfig.getService(UserInfoProvider::class.java).getUserInfo().getCreateButtonPerm() == 1)
        binding.endIcon.setOnSingleClickListener {
            CleanupPromptDialog(Callback { start() }).showIn(childFragmentManager)
        }
    }

    /**
     * The main screen calls this each time the tab is selected: the page shown loads again.
     */
    override fun loadData() {
        binding?.let { pages[it.pager.currentItem].loadData() }
    }

    /**
     * "Join a class": the invite-code dialog.
     */
    override fun start() {
        InviteCodeFragment.newInstance(null).showDialog(childFragmentManager)
    }

    /**
     * "Replay": the class-code dialog that opens a recorded class.
     */
    override fun cancel() {
        ClassCodeInputFragment.newInstance(null).showDialog(childFragmentManager)
    }

    fun refreshCourses() {
        courseFragment.requestData()
    }

    fun onSortModeChanged() {
        historyFragment.loadData()
    }

    fun updateCourseInfo(info: CourseInfo?) {
        courseFragment.postCourseInfo(info)
    }

    fun onCourseInfoChanged(info: CourseInfo?) {
        historyFragment.loadData()
    }

    /**
     * After a reconnect the course list loads again, or once the running load has finished.
     */
    fun releaseCourses() {
        courseFragment.resumeLoad()
    }

    /**
     * Both pages swap to their no-network view while disconnected and reload when the network is
     * back.
     */
    fun setDisconnected(disconnected: Boolean) {
        courseFragment.showNoNetwork(!disconnected)
        historyFragment.setNetworkState(!disconnected)
    }

    override fun onDestroyView() {
        tabMediator?.detach()
        super.onDestroyView()
    }
}
