/*
 * Hosts three web-page tabs (to be processed, processed, expired) in a ViewPager2 linked to a
 * TabLayout. bindViews calls setupTabs, which builds the three pages with their own title bar and
 * back button hidden. It also styles tabs on selection, installs an adapter over the prebuilt
 * pages, and loads a page's data when it is selected. The pages are also kept in typed fields, so
 * the host can refresh, pause or resume all of them at once. Mediator and callback cleanup is tied
 * to the activity's destruction.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.base.common.fragment.BaseActivityFragment
import com.base.common.fragment.BaseFragment
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velnovio.base.extensions.setTextSizeFromResource
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.TabPagerBinding
import com.jalnelia.aclass.view_model.MineViewModel

class ToDoFragment : BaseActivityFragment<MineViewModel, TabPagerBinding>() {
    private var tabMediator: TabLayoutMediator? = null
    private var firstPage: ToBeProcessedH5Fragment? = null
    private var secondPage: ProcessedH5Fragment? = null
    private var thirdPage: ExpireTodoH5Fragment? = null
    /**
     * Index order here matches titles: the adapter and the mediator both look pages up by the same
     * position.
     */
    val pages = mutableListOf<BaseFragment>()
    lateinit var titles: List<String>


    /**
     * This touches binding, so it must run once the view is bound. Calling it again would append
     * three more pages.
     */
    private fun setupTabs() {
        val fragment1 = ToBeProcessedH5Fragment.create(Bundle().apply {
            // These flags make each embedded page hide its title container and back button,
            // leaving the tab strip as the only header.
            putBoolean("show_title_container_view", false)
            putBoolean("h5_show_back", false)
        })
        pages.add(fragment1)
        firstPage = fragment1
        val fragment2 = ProcessedH5Fragment.create(Bundle().apply {
            putBoolean("show_title_container_view", false)
            putBoolean("h5_show_back", false)
        })
        pages.add(fragment2)
        secondPage = fragment2
        val fragment3 = ExpireTodoH5Fragment.create(Bundle().apply {
            putBoolean("show_title_container_view", false)
            putBoolean("h5_show_back", false)
        })
        pages.add(fragment3)
        thirdPage = fragment3
        // 添加Tab切换监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selected and unselected tabs get the same size resource, chosen by pad or phone, so
            // only the bold weight marks the selection.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 当Tab被选中时，加粗文字
                tab?.customView?.let { customView ->
                    if (customView is TextView) {
                        setTextSizeFromResource(
                            customView, context,
                            if (AppConfig.getDeviceInfo().isPad()) R.dimen.common_title_secondary_pad
                            else  R.dimen.common_title_secondary_phone
                        )
                        customView.setTypeface(null, Typeface.BOLD)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 当Tab未被选中时，恢复常规文字
                tab?.customView?.let { customView ->
                    if (customView is TextView) {
                        setTextSizeFromResource(
                            customView, context,
                            if (AppConfig.getDeviceInfo().isPad()) R.dimen.common_title_secondary_pad
                            else  R.dimen.common_title_secondary_phone)
                        customView.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        titles = listOf(
            getString(R.string.to_be_processed),
            getString(R.string.processed),
            getString(R.string.todo_expired)
        )
        // The adapter returns the existing instances from pages instead of creating new ones, so
        // getItemCount is 3.
        binding.pager.adapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int = pages.size
                override fun createFragment(position: Int): Fragment {
                    return pages[position]
                }
            }

        val callback = object : ViewPager2.OnPageChangeCallback() {
            // Each selection triggers a load. For example, tapping the third tab calls loadData on
            // the expired page.
            override fun onPageSelected(position: Int) {
                pages[position].loadData()
            }
        }
        binding.pager.registerOnPageChangeCallback(callback)
        // The observer is registered on the activity rather than this fragment, so the mediator is
        // detached and the callback removed only when the activity is destroyed.
        getActivity()?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                tabMediator?.detach()
                binding.pager.unregisterOnPageChangeCallback(callback)
            }
        })
        binding.pager.isUserInputEnabled = true
        // With autoRefresh true, tabs are rebuilt if the adapter's data changes. With smoothScroll
        // false, tapping a tab jumps straight to its page. Each tab inflates its own layout and
        // takes its title from titles at the same position.
        tabMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.pager,
            true,
            false
        ) { tab, position ->
            tab.setCustomView(R.layout.tab_course_indicator)
            val textView: TextView = tab.view.findViewById(R.id.page_title)
            textView.text = titles[position]
        }.apply { attach() }
        // Swiping is turned off once the mediator is attached, so pages change only by tapping
        // tabs.
        binding.pager.isUserInputEnabled = false
    }

    /**
     * The safe calls make these forwarding methods do nothing before setupTabs has created the
     * pages.
     */
    fun refreshPages() {
        firstPage?.loadIfNeeded()
        secondPage?.loadIfNeeded()
        thirdPage?.loadIfNeeded()
    }

    fun pauseWebPages() {
        firstPage?.pauseWeb()
        secondPage?.pauseWeb()
        thirdPage?.pauseWeb()
    }

    fun resumeWebPages() {
        firstPage?.resumeWeb()
        secondPage?.resumeWeb()
        thirdPage?.resumeWeb()
    }

    override fun getLayoutId(): Int = R.layout.fragment_todo

    override fun isDataBindingEnabled() = true

    override fun bindViews(view: View) {
        setupTabs()
        // 设置内容区域背景为白色
        contentLayout.setBackgroundColor(resources.getColor(com.jalnelia.upload.R.color.color_FFFFFF))
        setContentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_common_bg_bottom))
    }
}
