/*
 * Shows course members in a two-page panel whose tabs switch a pager without animation. The first
 * page lists other participants with their mic open, built by updateUserInfo from the
 * CourseSession member map on a background thread and published on the main thread. The second
 * page lists online members delivered by CourseSessionViewModel, which reloads whenever that tab
 * is selected or refresh is tapped. The nested tab listener and pager adapter reach back into the
 * owning view for its tab text views, refresh button, view model and titles, so init must create
 * all of these before either runs.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.PagerAdapter
import com.base.getCourseSession
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout
import com.velnovio.base.executors.runInBg
import com.velnovio.base.executors.runInMain
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.observeState
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.zalroren.common.view.MainViewPager
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import java.util.LinkedList

class CourseMemberInfoViewV4 @JvmOverloads
constructor(context: Context
        , attrs: AttributeSet? = null
        , defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var refreshView: ImageView
    private lateinit var tabLayout: TabLayout
    private var sessionViewModel: CourseSessionViewModel
    // Holds mic-open admins at the front, followed by online mic-open non-admins, in the order
    // updateUserInfo built them.
    private val members: LinkedList<CourseMember> = LinkedList()
    // Filled once with zero counts and never reassigned; later counts go only to the tab text
    // views.
    var titles: Array<String>
    private lateinit var userInfoListView: UserInfoListViewV4
    private lateinit var courseMemberListView: CourseMemberListViewV4

    private lateinit var onlineTextView: TextView
    private lateinit var allTextView: TextView

    init {
        titles = arrayOf(resources.getString(R.string.str_user_info_list_v4, 0),
                resources.getString(R.string.course_member_info_list_v4, 0))
        val view = LayoutInflater.from(context).inflate(R.layout.view_course_member_info_v4, this)
        refreshView = view.findViewById(R.id.iv_refresh)
        tabLayout = view.findViewById(R.id.tab_indicator)
        // The context must be a ViewModelStoreOwner, and the observer below also needs it to be a
        // LifecycleOwner, or the casts throw ClassCastException.
        sessionViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CourseSessionViewModel::class.java)
        val mainViewPager = view.findViewById<MainViewPager>(R.id.view_pager)
        mainViewPager.setScrollValue(false)
        userInfoListView = UserInfoListViewV4(context)
        courseMemberListView = CourseMemberListViewV4(context)
        val views: Array<View> = arrayOf(userInfoListView, courseMemberListView)

        // Index 0 becomes the online tab and index 1 the all tab; both lateinit text views get
        // assigned here, before the styling at the end of init touches them.
        titles.forEachIndexed { index, text ->
            val tab = tabLayout.newTab()
            tab.setCustomView(R.layout.tab_course_member_indicator)
            val textView = tab.view.findViewById<TextView>(R.id.page_title)
            textView.text = text
            if (index == 0) {
                onlineTextView = textView
            }
            if (index == 1) {
                allTextView = textView
            }
            tabLayout.addTab(tab)
        }

        tabLayout.addOnTabSelectedListener(TabSelectedListener(mainViewPager, views, this))

        mainViewPager.setAdapter(TitlePagerAdapter(views, this))
        refreshView.setOnSingleClickListener {
            sessionViewModel.loadCourseMemberList(getCourseSession().courseId())
        }
        observeState(sessionViewModel.getCourseMemberLiveData(), context as LifecycleOwner) {
            setOnSuccess {
                // A null result counts as an empty list, giving 0. Only online members are kept,
                // and their number is written into the second tab's title.
                val list = it?.memberList ?: emptyList()
                val onlineMembers = ArrayList<CourseMember>()
                list.forEach {
                    if (it.isOnline()) onlineMembers.add(it)
                }
                courseMemberListView.setMemberList(onlineMembers)
                allTextView.text = resources.getString(R.string.course_member_info_list_v4, onlineMembers.size)
            }
        }
        // The listener was added after the tabs, so it missed the selection of the first tab; this
        // sets the styling that selecting tab 0 would have set.
        allTextView.paint.isFakeBoldText = false
        onlineTextView.paint.isFakeBoldText = true
        allTextView.setTypeface(null, Typeface.NORMAL)
    }

    class TabSelectedListener(private val pager: MainViewPager,
                              private val views: Array<View>,
                              private val owner: CourseMemberInfoViewV4) : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab falls back to position 0.
            pager.setCurrentItem(tab?.position ?: 0, false)
            // The branch is chosen by the type of the page, not by its index.
            if (views[tab?.position ?: 0] is CourseMemberListViewV4) {
                owner.refreshView.visibility = View.VISIBLE
                owner.sessionViewModel.loadCourseMemberList(getCourseSession().courseId())
                owner.allTextView.paint.isFakeBoldText = true
                owner.onlineTextView.paint.isFakeBoldText = false
                owner.onlineTextView.setTypeface(null, Typeface.NORMAL)
            } else {
                owner.refreshView.visibility = View.GONE
                owner.allTextView.paint.isFakeBoldText = false
                owner.onlineTextView.paint.isFakeBoldText = true
                owner.allTextView.setTypeface(null, Typeface.NORMAL)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    class TitlePagerAdapter(private val views: Array<View>,
                            private val owner: CourseMemberInfoViewV4) : PagerAdapter() {

        /**
         * The same two view instances are reused, and a View can have only one parent, so it is
         * detached before addView, which would otherwise throw IllegalStateException.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            if (view.getParent() != null) {
                (view.getParent() as ViewGroup).removeView(view)
            }
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return owner.titles[position]
        }

        /**
         * instantiateItem returns the page view itself as its key, so reference equality is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }

    fun setOnlineOnly(onlineOnly: Boolean) {
        userInfoListView.setShuffleChecked(onlineOnly)
    }

    // Example: besides the current user, the map has two admins (one mic open) and three others
    // (two online with mic open). The list becomes [admin, other, other], adminOnlineCount is 1
    // and adminCount is 2, so the online tab shows 3 - 1 = 2 and the all tab shows 5 - 2 = 3.
    fun updateUserInfo() {
        runInBg {
            val userId = getCourseSession().userId()
            var adminOnlineCount = 0
            var allCount = 0
            var adminCount = 0
            val newMembers = LinkedList<CourseMember>()
            CourseSession.getInstance()?.memberMap?.apply {
                synchronized(this) {
                    // Each call fills its own list here; members is only cleared and refilled on
                    // the UI thread.
                    for ((uid, member) in this) {
                        if (member.uid != userId) {
                            // Admins count toward adminCount whether or not their mic is open, but
                            // they are listed only with an open mic. addFirst puts them ahead of
                            // everyone else.
                            if (member.isIdentity12()) {
                                if (member.isMicOpen) {
                                    newMembers.addFirst(member)
                                    adminOnlineCount++
                                }
                                adminCount++
                            } else if (member.isOnline() && member.isMicOpen) {
                                newMembers.add(member)
                            }
                            allCount++
                        }
                    }
                }
            }
            // Views and the shared members list are touched only here, after the background
            // snapshot is complete.
            runInMain {
                members.clear()
                members.addAll(newMembers)
                userInfoListView.setUserInfoList(members)
                // Admins are listed but left out of both totals
                val onlineCount = members.size - adminOnlineCount
                allCount -= adminCount
                onlineTextView.text = resources.getString(R.string.str_user_info_list_v4, onlineCount)
                allTextView.text = resources.getString(R.string.course_member_info_list_v4, allCount)
            }
        }
    }

}
