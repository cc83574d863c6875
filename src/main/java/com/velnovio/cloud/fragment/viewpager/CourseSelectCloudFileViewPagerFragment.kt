/*
 * Shows a two-page picker whose ViewPager2 holds a public-course selection page and a cloud-file
 * selection page, with a TabLayout kept in step by a TabLayoutMediator. bindViews looks up the tab
 * layout and pager, then calls setupViews, which fills the shared fragments list. The adapter, the
 * page callback and the tab titles all index that list by position, so titles and fragments must
 * stay in the same order. The close button and a course-finish event both close the hosting
 * single-fragment activities. The pager callback and the mediator are released when the view
 * lifecycle is destroyed.
 */
package com.velnovio.cloud.fragment.viewpager

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.activity.PadSingleFragmentActivity
import com.base.activity.SingleFragmentActivity
import com.base.common.fragment.BaseActivityFragment
import com.base.common.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mysiga.notchtools.NotchTools
import com.velnovio.base.extensions.setTextSizeFromResource
import com.velnovio.cloud.CloudColorRes
import com.velnovio.cloud.CloudColorValues
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.cloud.fragment.CloudSelectFileFragment
import com.velnovio.cloud.fragment.PublicCourseSelectFragment
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig

/**
 * 选择云空间文件（viewpager形式）
 */
@Route(path = "/cloud/CLOUD_SELECT_FILE")
class CourseSelectCloudFileViewPagerFragment :
        BaseActivityFragment<CloudViewModel, ViewDataBinding>() {
    /**
     * Tab labels matched by index to fragments; assigned in setupViews, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var titles: List<String>
    /**
     * Read from the cloud_full_screen argument in onCreate; when true, isImmersive returns false.
     */
    private var fullScreen: Boolean = false
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    /**
     * Pages in tab order: index 0 is public courses, index 1 is cloud files. The adapter hands out
     * these same instances rather than creating new ones.
     */
    val fragments: MutableList<BaseFragment> = arrayListOf()
    private var publicCourseFragment: PublicCourseSelectFragment? = null
    private var cloudFileFragment: CloudSelectFileFragment? = null
    private var tabMediator: TabLayoutMediator? = null

    override fun isImmersive(): Boolean = !fullScreen

    override fun getLayoutId(): Int {
        // The same ids are looked up in either layout; if the tab layout or pager is missing, no
        // mediator is attached.
        return if (AppConfig.getToggleState().isEnabled()) {
            CloudLayoutRes.fragment_cloud_select_file_toggled
        } else {
            CloudLayoutRes.fragment_cloud_select_file
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fullScreen = it.getBoolean("cloud_full_screen", false)
        }
        NotchTools.adaptNotch(activity)
    }

    override fun bindViews(view: View?) {
        tabLayout = view?.findViewById(CloudIdRes.tab_layout)
        viewPager = view?.findViewById(CloudIdRes.view_pager)
        // Must run after tabLayout and viewPager are assigned above, because setupViews wires the
        // adapter and mediator to them.
        setupViews()
        contentLayout.setBackgroundColor(resources.getColor(CloudColorRes.cloud_page_bg))
        // Both single-fragment host classes are closed, since this fragment may be shown in either
        // one.
        view?.findViewById<TextView>(CloudIdRes.tv_close)
                ?.setOnSingleClickListener {
                    AppConfig.getActivityHost()
                            .closeActivity(SingleFragmentActivity::class.java)
                    AppConfig.getActivityHost()
                            .closeActivity(PadSingleFragmentActivity::class.java)
                }
        // Observed with the view lifecycle owner, so events stop arriving once the view is
        // destroyed; onCourseFinished ignores the posted Int.
        LiveEventBus.get("course_finish_notify", Int::class.java)
                .observe(viewLifecycleOwner) {
                    onCourseFinished(it)
                }
    }

    private fun onCourseFinished(it: Int?) {
        AppConfig.getActivityHost().closeActivity(SingleFragmentActivity::class.java)
        AppConfig.getActivityHost().closeActivity(PadSingleFragmentActivity::class.java)
    }

    private fun setupViews() {
        // Both pages receive this fragment's own arguments, so any options passed here reach them
        // too.
        publicCourseFragment = PublicCourseSelectFragment.create(arguments)
        fragments.add(publicCourseFragment!!)
        cloudFileFragment = CloudSelectFileFragment.newInstance(arguments)
        fragments.add(cloudFileFragment!!)
        // Selected and unselected tabs get the same toggle-dependent text size; only the typeface,
        // bold versus normal, tells them apart. Tabs whose custom view is not a TextView are left
        // unchanged.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                if (tabView is TextView) {
                    setTextSizeFromResource(
                        tabView,
                        context,
                        if (AppConfig.getToggleState()
                                .isEnabled()
                        ) CloudColorValues.tab_text_size_toggled
                        else CloudColorValues.tab_text_size
                    )
                    tabView.setTypeface(null, Typeface.BOLD)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                if (tabView is TextView) {
                    setTextSizeFromResource(
                        tabView,
                        context,
                        if (AppConfig.getToggleState()
                                .isEnabled()
                        ) CloudColorValues.tab_text_size_toggled
                        else CloudColorValues.tab_text_size
                    )
                    tabView.setTypeface(null, Typeface.NORMAL)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // If there is no context, the labels become empty strings instead of crashing; the order
        // must match fragments.
        titles = listOf(
            context?.getString(CloudStringRes.tab_public_course) ?: "", context?.getString(
                CloudStringRes.tab_cloud_file
            ) ?: ""
        )
        // The child fragment manager and this fragment's lifecycle keep the pages inside this
        // fragment. getItemCount reads the list live, so the list is filled before the adapter is
        // set.
        viewPager?.adapter = object : FragmentStateAdapter(this.childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        val listener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Runs every time a page is selected, so loadData is called on each visit, not
                // only the first.
                fragments[position].loadData()
            }
        }
        viewPager?.registerOnPageChangeCallback(listener)
        // Tied to the view lifecycle, so cleanup runs whenever the view is torn down, even if the
        // fragment instance survives.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                tabMediator?.detach()
                viewPager?.unregisterOnPageChangeCallback(listener)
            }
        })
        viewPager?.isUserInputEnabled = true
        val localTab = tabLayout;
        val localViewPager = viewPager;
        if (localTab != null && localViewPager != null) {
            // autoRefresh true rebuilds the tabs when the adapter's data changes; smoothScroll
            // false jumps straight to the page on a tab click.
            tabMediator = TabLayoutMediator(
                localTab, localViewPager,
                true, false
            ) { tab, position ->
                tab.setCustomView(CloudLayoutRes.item_cloud_tab)
                // The title view lives in the item_cloud_tab layout, so setCustomView has to run
                // first.
                tab.view.findViewById<TextView>(CloudIdRes.tv_tab_title).text = titles[position]
            }.apply {
                attach()
            }
        }
    }
}
