/*
 * A draggable ranking panel with two tabs, a praise ranking and a hand-up ranking, each in its own
 * RecyclerView. Callers push data through setPraiseRankList and setHandUpRankList. Each swaps
 * between its empty-state and list layouts, refills the member list the adapter was built with,
 * and fetches missing avatars through CourseSessionViewModel, refreshing the adapter again when a
 * fetch succeeds. bindLeftRankItem and bindRightRankItem fill two summary cards with one member's
 * hand-up or praise figures. Showing the view always resets it to the first tab, and touches go to
 * DragHelper before the default handling.
 */
package com.jalnelia.aclass.rankview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.common.utils.PraiseLevelUtils
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setInvisible
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.StringUtils
import com.velnovio.data_module.enitiy.ConnectCourse.Companion.hasHonorConfig
import com.velnovio.data_module.enitiy.ConnectCourse.Companion.isHonorEnabled
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.ProfileTabBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.rankview.adapter.HandUpRankAdapter
import com.jalnelia.aclass.rankview.adapter.PraiseRankAdapter
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk

class RankV4View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * FrameLayout rather than a separate root.
     */
    private val binding: ProfileTabBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_rank_v4, this, true)
    /**
     * Inflated against the list's parent only for layout params and not attached; setVisibility
     * later hands it to the praise adapter, and only for group leaders.
     */
    private val praiseFooter: View =
        LayoutInflater.from(context).inflate(R.layout.layout_rank_view_footer,
            binding.listView.parent as ViewGroup,
            false)
    /**
     * A second instance of the same footer layout, because one View can have only one parent and
     * the praise list already holds praiseFooter.
     */
    private val handUpFooter: View =
        LayoutInflater.from(context).inflate(R.layout.layout_rank_view_footer,
            binding.recyclerView.parent as ViewGroup,
            false)

    /**
     * Given this view; onTouchEvent offers every event to it first.
     */
    private val touchHandler = DragHelper(this)
    /**
     * Order matters: index 0 is praise and index 1 is hand-up, which onTabSelected relies on when
     * it checks position 0.
     */
    private val tabTitles: List<String>
    /**
     * These two lists are handed to the adapters in init; the setters refill these same instances
     * and then notify the adapters, instead of building new ones.
     */
    private val praiseMembers = ArrayList<CourseMember>()
    private val handUpMembers = ArrayList<CourseMember>()

    private val praiseAdapter: PraiseRankAdapter
    private val handUpAdapter: HandUpRankAdapter

    private val sessionViewModel: CourseSessionViewModel


    init {
        // A clickable view returns true from the default onTouchEvent, so taps on empty parts of
        // the panel are consumed here and do not reach views behind it.
        isClickable = true
        val praiseTitle = context.getString(R.string.praise)
        val handUpTitle = context.getString(R.string.hand_up)

        tabTitles = listOf(praiseTitle, handUpTitle)

        // Each tab gets a custom title view; the size is applied in px because
        // getDimensionPixelSize has already converted the sp_13 resource to pixels.
        for (title in tabTitles) {
            val tab = binding.tabIndicator.newTab()
            tab.setCustomView(R.layout.tab_course_rank_indicator)
            tab.customView!!.findViewById<TextView>(R.id.page_title)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                    R.dimen.sp_13).toFloat())
            tab.customView!!.findViewById<TextView>(R.id.page_title).text = title
            binding.tabIndicator.addTab(tab)
        }
        // Only selection matters: position 0 shows overlayPanel and hides sidePanel, and any other
        // position, including a null tab, does the reverse.
        binding.tabIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    setVisible(binding.overlayPanel)
                    setGone(binding.sidePanel)
                } else {
                    setGone(binding.overlayPanel)
                    setVisible(binding.sidePanel)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // INVISIBLE rather than GONE keeps valueText's space in the layout when the honour feature
        // is off.
        if (CourseSession.getCurrentCourse().isHonorEnabled()) {
            setVisible(binding.valueText)
        } else {
            setInvisible(binding.valueText)
        }

        praiseAdapter = PraiseRankAdapter(praiseMembers, CourseSession.getCurrentCourse())
        handUpAdapter = HandUpRankAdapter(handUpMembers, CourseSession.getCurrentCourse())

        binding.listView.layoutManager = LinearLayoutManager(context)
        binding.listView.adapter = praiseAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = handUpAdapter
        // The context must be an AppCompatActivity or this cast throws; the ViewModel is therefore
        // scoped to and shared with the hosting activity.
        sessionViewModel = ViewModelProvider(context as AppCompatActivity)[CourseSessionViewModel::class.java]

        // For a teacher, the close button first calls deleteDrawObjData with this fixed id. Either
        // way the panel is hidden through setGone(this), which runs the overridden setVisibility.
        binding.ivClose.setOnSingleClickListener {
            if (CourseSession.isTeacher()) {
                WenbaPellemexSdk.getInstance().deleteDrawObjData(117440512)
            }
            setGone(this)
        }
    }

    /**
     * Runs on every visibility change, but only a change to VISIBLE does work: the close button is
     * reshown, the praise tab is reselected, and for group leaders both footers are attached and
     * any scroll in progress on each list is stopped.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            setVisible(binding.ivClose)

            binding.tabIndicator.getTabAt(0)?.select()

            if (CourseSession.isSelfGroupLeader()) {
                praiseAdapter.setFooterView(praiseFooter)
                binding.listView.stopScroll()
                handUpAdapter.setFooterView(handUpFooter)
                binding.recyclerView.stopScroll()
            }
        }
    }

    /**
     * A non-empty list hides the topPanel empty state and shows actionLayout, with bottomContainer
     * only for group leaders. An empty list shows topPanel and hides both of the others.
     */
    fun setPraiseRankList(praiseList: List<CourseMember>) {
        if (praiseList.isNotEmpty()) {
            binding.topPanel.visibility = GONE
            binding.actionLayout.visibility = VISIBLE
            if (CourseSession.isSelfGroupLeader()) {
                binding.bottomContainer.visibility = VISIBLE
            } else {
                binding.bottomContainer.visibility = GONE
            }
        } else {
            binding.topPanel.visibility = VISIBLE
            binding.actionLayout.visibility = GONE
            binding.bottomContainer.visibility = GONE
        }

        // Clearing before addAll replaces rather than appends. The same member objects are kept,
        // so later photo updates on them show up in the adapter.
        praiseMembers.clear()
        praiseMembers.addAll(praiseList)
        for (item in praiseList) {
            //获取不到头像时去搜索。
            if (item.photo.isEmpty()) {
                // A missing photo starts one lookup per member, and only while a CourseSession
                // instance exists. On success the photo of the returned member with the same uid
                // is copied onto the item and the list is redrawn. For example, three members with
                // two empty photos give two requests and up to two extra refreshes.
                CourseSession.getInstance()?.let {
                    sessionViewModel.loadCourseMemberListByUid(
                        it.courseInfo.courseInfo.courseBaseInfo.courseId, item.uid
                    ) {
                        setOnSuccess { data ->
                            data?.memberList?.let { list ->
                                for (member in list) {
                                    if (item.uid == member.uid) {
                                        item.photo = member.photo
                                    }
                                }
                            }
                            praiseAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // Redraws at once with the photos present now; the lookups above redraw again as they
        // complete.
        praiseAdapter.notifyDataSetChanged()
    }

    /**
     * Same flow as setPraiseRankList: footerLayout is the empty state, infoLayout holds the list,
     * and headerLayout shows only for group leaders with a non-empty list.
     */
    fun setHandUpRankList(handUpList: List<CourseMember>) {
        if (handUpList.isNotEmpty()) {
            binding.footerLayout.visibility = GONE
            binding.infoLayout.visibility = VISIBLE
            if (CourseSession.isSelfGroupLeader()) {
                binding.headerLayout.visibility = VISIBLE
            } else {
                binding.headerLayout.visibility = GONE
            }
        } else {
            binding.footerLayout.visibility = VISIBLE
            binding.infoLayout.visibility = GONE
            binding.headerLayout.visibility = GONE
        }
        handUpMembers.clear()
        handUpMembers.addAll(handUpList)
        for (item in handUpList) {
            //获取不到头像时去搜索。
            if (item.photo.isEmpty()) {
                CourseSession.getInstance()?.let {
                    sessionViewModel.loadCourseMemberListByUid(
                        it.courseInfo.courseInfo.courseBaseInfo.courseId, item.uid
                    ) {
                        setOnSuccess { data ->
                            data?.memberList?.let { list ->
                                for (member in list) {
                                    if (item.uid == member.uid) {
                                        item.photo = member.photo
                                    }
                                }
                            }
                            handUpAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        handUpAdapter.notifyDataSetChanged()
    }

    /**
     * A null or invalid item returns early and leaves the card showing whatever it held before. A
     * medal appears only when handUpCount is above 0 and the ranking is 1 to 3. For example, count
     * 4 with ranking 2 shows ranking_level2, while count 0 with ranking 1 shows no medal.
     */
    fun bindLeftRankItem(item: CourseMember?) {
        if (item == null || !item.isValid) return
        if (item.handUpCount > 0) {
            when (item.handUpRanking) {
                1 -> {
                    binding.iconImage.setBackgroundResource(R.drawable.ranking_level1)
                }

                2 -> {
                    binding.iconImage.setBackgroundResource(R.drawable.ranking_level2)
                }

                3 -> {
                    binding.iconImage.setBackgroundResource(R.drawable.ranking_level3)
                }

                else -> {
                    binding.iconImage.background = null
                }
            }
        } else {
            binding.iconImage.background = null
        }

        // The group name row collapses entirely when the name is empty or null.
        if (StringUtils.isEmptyOrNull(item.groupName)) {
            setGone(binding.titleText)
        } else {
            setVisible(binding.titleText)

            binding.titleText.text = item.groupName
        }

        AppConfig.getImageLoader().loadImage(item.photo, binding.avatarImage)

        binding.followText.text = item.nickName
        // The raw hand-up count is shown as the card's number.
        binding.labelText.text = item.handUpCount.toString()
    }

    /**
     * Mirrors bindLeftRankItem for praise: same early return and medal rule, using praiseCount and
     * praiseRanking, plus an honour section on rightPanel.
     */
    fun bindRightRankItem(item: CourseMember?) {
        if (item == null || !item.isValid) return

        if (item.praiseCount > 0) {
            when (item.praiseRanking) {
                1 -> {
                    binding.closeImage.setBackgroundResource(R.drawable.ranking_level1)
                }

                2 -> {
                    binding.closeImage.setBackgroundResource(R.drawable.ranking_level2)
                }

                3 -> {
                    binding.closeImage.setBackgroundResource(R.drawable.ranking_level3)
                }

                else -> {
                    binding.closeImage.background = null
                }
            }
        } else {
            binding.closeImage.background = null
        }

        if (StringUtils.isEmptyOrNull(item.groupName)) {
            setGone(binding.countText)
        } else {
            setVisible(binding.countText)

            binding.countText.text = item.groupName
        }

        AppConfig.getImageLoader().loadImage(item.photo, binding.coverImage)

        binding.rightNameText.text = item.nickName
        binding.dateText.text = item.praiseCount.toString()

        //是否显示价值
        if (CourseSession.getCurrentCourse().isHonorEnabled()) {
            // When honour is enabled, rightPanel becomes visible; when it is off, rightPanel is
            // made INVISIBLE, which keeps its space.
            binding.rightPanel.visibility = VISIBLE

            //是否配置了价值引导语
            if (CourseSession.getCurrentCourse().hasHonorConfig()) {
                setVisible(binding.timeText)

                val praiseLevelUtils = PraiseLevelUtils
                // Uses !! on getCurrentCourse(); reaching here relies on hasHonorConfig having passed
                // for the same value.
                val levels: List<CourseInfo.PraiseLevelConfig>? =
                    CourseSession.getCurrentCourse()!!.courseInfo.courseConfigInfo.honorConfig
                        .praiseLevelList

                // The -1 result picks the max-level string; any other value is formatted into the
                // differ string as the points still needed.
                val diff = praiseLevelUtils.getPointsToNextLevel(levels, item.praiseCount)
                if (diff == -1) {
                    //满分了。
                    binding.timeText.text = context.getString(R.string.user_info_praise_differ_max)
                } else {
                    //非满分。
                    binding.timeText.text = context.getString(R.string.user_info_praise_differ, diff)
                }
                // A found level shows a badge whose background comes from the index and whose text
                // is the level name. A result of -1 shows nameText and a "-" subtitle instead.
                val levelIndex = praiseLevelUtils.getLevelIndex(levels, item.praiseCount)
                if (levelIndex != -1) {
                    //有等级
                    binding.nameText.visibility = GONE
                    binding.contentLayout.visibility = VISIBLE
                    binding.contentLayout.background =
                        praiseLevelUtils.getLevelDrawable(context, levelIndex)
                    binding.subtitleText.text = praiseLevelUtils.getLevelName(levels, item.praiseCount)
                } else {
                    binding.nameText.visibility = VISIBLE
                    binding.contentLayout.visibility = GONE
                    binding.subtitleText.text = "-"
                    binding.contentLayout.background = null
                }
            } else {
                //没有价值引导语。
                binding.nameText.visibility = VISIBLE
                // Without honour config, the card gets the same no-level state as a levelIndex of
                // -1.
                binding.contentLayout.visibility = GONE
                binding.subtitleText.text = "-"
                binding.contentLayout.background = null
            }
        } else {
            //隐藏
            binding.rightPanel.visibility = INVISIBLE
        }
    }

    /**
     * When DragHelper reports the event handled, the default handling, including clicks, is
     * skipped for that event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchHandler.handleTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
