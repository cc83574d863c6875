/*
 * Hosts a two-tab pager of public and private cloud folders. bindViews runs initViewPager, which
 * reuses child fragments that already exist or creates new ones. It then wires the tab styling, an
 * adapter over the fragments list, a callback that reloads the selected page, and a
 * TabLayoutMediator, and it tears down the mediator and the callback when the view lifecycle ends.
 * onResume shows a one-time guide popup under the title bar until a dismissal records it in
 * settings, and onPause closes the popup without recording it. A button opens an H5 page with a
 * description URL taken from ExtraStore extras.
 */
package com.velnovio.cloud.fragment.viewpager

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.base.common.fragment.BaseActivityFragment
import com.base.common.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velnovio.base.extensions.setTextSizeFromResource
import com.velnovio.cloud.CloudColorRes
import com.velnovio.cloud.CloudColorValues
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.cloud.fragment.PrivateFilesFragment
import com.velnovio.cloud.fragment.PublicFilesFragment
import com.velnovio.cloud.listener.ActionCallback
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import com.lanrivex.res.databinding.TabPagerBinding4

class CloudViewPagerFragment : BaseActivityFragment<CloudViewModel, TabPagerBinding4>() {

    /**
     * Keeps the PublicFilesFragment and looks up its activity at call time, so calls made while
     * the fragment is detached do nothing.
     */
    class PublicTabListener(private val fragment: PublicFilesFragment) : ActionCallback {

        override fun hideTabBar() {
            val activity = fragment.activity
            if (activity != null && activity is ActionCallback) {
                activity.hideTabBar()
            }
        }

        override fun showTabBar() {
            val activity = fragment.activity
            if (activity != null && activity is ActionCallback) {
                activity.showTabBar()
            }
        }

    }

    /**
     * Same forwarding as PublicTabListener, typed for PrivateFilesFragment.
     */
    class PrivateTabListener(private val fragment: PrivateFilesFragment) : ActionCallback {

        override fun hideTabBar() {
            val activity = fragment.activity
            if (activity != null && activity is ActionCallback) {
                activity.hideTabBar()
            }
        }

        override fun showTabBar() {
            val activity = fragment.activity
            if (activity != null && activity is ActionCallback) {
                activity.showTabBar()
            }
        }

    }

    /**
     * Kept in a field so the view-lifecycle observer can detach it when the view is destroyed.
     */
    private var tabMediator: TabLayoutMediator? = null

    private var publicFilesFragment: PublicFilesFragment? = null
    private var privateFilesFragment: PrivateFilesFragment? = null

    /**
     * The guide popup currently on screen; set to null by onPause.
     */
    private var guidePopup: PopupWindow? = null

    override fun isTabMode(): Boolean {
        return true
    }

    override fun isDataBindingEnabled() = true

    private fun showGuidePopup(view: View) {
        // Inflated without a parent, so the popup size comes from the guide dimensions below
        // rather than from the layout root.
        val contentView = layoutInflater.inflate(CloudLayoutRes.popup_cloud_guide, null, false)

        // Dismissing a popup that is still showing runs its listener, so replacing it also marks
        // the guide as seen.
        if (guidePopup?.isShowing == true) {
            guidePopup?.dismiss()
        }

        // Without a context both sizes fall back to 0.
        val guideWidth = context?.resources?.getDimension(CloudColorValues.guide_width)?.toInt() ?: 0
        val guideHeight = context?.resources?.getDimension(CloudColorValues.guide_height)?.toInt() ?: 0

        //		创建 PopupWindow
        guidePopup = PopupWindow(contentView, guideWidth, guideHeight).also {
            it.isOutsideTouchable = true
            // Being focusable and touchable outside lets a tap outside the popup, or the back key,
            // dismiss it and so fire the seen flag.
            it.isFocusable = true
            it.isOutsideTouchable = true
        }

        //		设置 PopupWindow 的位置
        var xOff: Float = if (AppConfig.toggleState.isEnabled()) {
            resources.getDimension(CloudColorValues.guide_offset_x_alt)
        } else {
            resources.getDimension(CloudColorValues.guide_offset_x)
        }
        val yOff = resources.getDimension(CloudColorValues.guide_offset_y)

        //		设置 PopupWindow 消失时的回调
        guidePopup?.setOnDismissListener {
            // Dismissal by touch, by timeout or by a new popup replacing it marks the guide as
            // seen, so it shows only once.
            AppConfig.settingsStore.putBoolean("key_show_public_cloud_guide", true)
        }

        guidePopup?.let {
            PopupWindowCompat.showAsDropDown(
                it,
                view,
                xOff.toInt(),
                yOff.toInt(),
                Gravity.START
            )
        }
        // Closes the popup after 3000 ms if it is still showing; the field is read when the delay
        // ends, so a popup already cleared by onPause is skipped.
        contentView.postDelayed({
            if (guidePopup?.isShowing == true) {
                guidePopup?.dismiss()
            }
        }, 3000)
    }

    /**
     * List order defines the pages: index 0 is the public folder and index 1 is the private one,
     * matching titles by position.
     */
    val fragments = mutableListOf<BaseFragment>()

    /**
     * Assigned in initViewPager before the mediator's tab callback reads it.
     */
    lateinit var titles: List<String>

    private fun initViewPager() {
        // 创建第一个 Fragment（公共课程文件夹）
        publicFilesFragment = (childFragmentManager.fragments.filterIsInstance<PublicFilesFragment>().firstOrNull()
            ?: PublicFilesFragment.create()).also {
            // Each listener forwards hideTabBar and showTabBar to the host activity only when that
            // activity implements ActionCallback.
            it.setListener(PublicTabListener(it))
            fragments.add(it)
        }
        // 创建第二个 Fragment（私有课程文件夹）
        privateFilesFragment = (childFragmentManager.fragments.filterIsInstance<PrivateFilesFragment>().firstOrNull()
            ?: PrivateFilesFragment.create()).also {
            it.setListener(PrivateTabListener(it))
            fragments.add(it)
        }

        binding.tabs.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                /**
                 * Called when a tab enters the selected state.
                 *
                 * @param tab The tab that was selected
                 */
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tabs without a TextView custom view are ignored; selected and unselected
                    // tabs use the same text size resource and differ only in bold versus normal
                    // typeface.
                    val textView = tab?.customView as? TextView ?: return
                    setTextSizeFromResource(
                        textView,
                        context,
                        if (AppConfig.toggleState.isEnabled()) {
                            CloudColorValues.tab_text_size_alt
                        } else {
                            CloudColorValues.tab_text_size
                        }
                    )
                    textView.setTypeface(null, Typeface.BOLD)
                }

                /**
                 * Called when a tab exits the selected state.
                 *
                 * @param tab The tab that was unselected
                 */
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView as? TextView ?: return
                    setTextSizeFromResource(
                        textView,
                        context,
                        if (AppConfig.toggleState.isEnabled()) {
                            CloudColorValues.tab_text_size_alt
                        } else {
                            CloudColorValues.tab_text_size
                        }
                    )
                    textView.setTypeface(null, Typeface.NORMAL)
                }

                /**
                 * Called when a tab that is already selected is chosen again by the user. Some applications may
                 * use this action to return to the top level of a category.
                 *
                 * @param tab The tab that was reselected.
                 */
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )


        // Each title falls back to an empty string when there is no context.
        titles = listOf(
            context?.getString(CloudStringRes.public_cloud) ?: "",
            context?.getString(CloudStringRes.private_cloud) ?: ""
        )

        val current = binding.pager
        // createFragment hands back the instances kept in the list instead of building new ones.
        current.setAdapter(object : FragmentStateAdapter(
            childFragmentManager,
            lifecycle
        ) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        })
        val listener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Runs every time a page becomes selected, so switching back to a tab loads its
                // data again.
                fragments[position].loadData()
            }
        }
        current.registerOnPageChangeCallback(listener)

        // Cleanup is tied to this fragment's view lifecycle, so the mediator and page callback
        // are released when the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                tabMediator?.detach()
                current.unregisterOnPageChangeCallback(listener)
            }
        })

        current.setUserInputEnabled(true)

        // autoRefresh set to true rebuilds the tabs when the adapter data changes; smoothScroll
        // set to false makes a tab click jump straight to its page.
        tabMediator = TabLayoutMediator(
            binding.tabs,
            binding.pager,
            true,
            false
        ) { tab, position ->
            tab.setCustomView(CloudLayoutRes.item_cloud_tab)
            tab.view.findViewById<TextView>(CloudIdRes.tab_title).text = titles[position]
        }
        tabMediator?.attach()
    }

    override fun getLayoutId(): Int {
        return CloudLayoutRes.fragment_cloud_view_pager
    }

    override fun onResume() {
        super.onResume()
        // The popup shows only while the flag is false; posting to titleContainer waits until it
        // has been laid out, so the popup can be anchored to it.
        if (!AppConfig.settingsStore.getBoolean("key_show_public_cloud_guide", false)) {
            binding.titleContainer.post {
                showGuidePopup(binding.titleContainer)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Closed without marking the guide as seen, so it is shown again on resume.
        guidePopup?.setOnDismissListener(null)
        guidePopup?.dismiss()
        guidePopup = null
    }

    override fun bindViews(view: View) {
        initViewPager()
        contentLayout.setBackgroundColor(resources.getColor(CloudColorRes.pager_background))
        val icon = binding.cloudBtnStandard
        icon.setOnSingleClickListener {
            // The description URL is read from the extras on each click; a null map, a missing key
            // or an empty value makes the click do nothing.
            val map = AppConfig.getService(ExtraStore::class.java).extras
            val desc = map?.get("netdisk_desc")
            if (desc.isNullOrEmpty()) {
                return@setOnSingleClickListener
            }
            // Navigation needs a live activity; once the fragment is detached the click is
            // ignored.
            val activity = activity ?: return@setOnSingleClickListener
            // Opens the H5 page route with its title container shown, the description title, and
            // the extras value as its url.
            ARouter.getInstance()
                .navigateWithArguments(activity, "/pxx/h5page", bundleOf(
                    "show_title_container_view" to true,
                    "title" to getString(CloudStringRes.cloud_desc_title),
                    "url" to desc
            ))
        }
    }
}
