/*
 * Shows the user's courses as a grid grouped into category sections, loaded page by page through
 * CourseViewModel. Pull-to-refresh and load-more call loadWaitingList; the waitingList observer
 * replaces or merges `categories`, then finishRefresh settles the refresh layout and refreshList
 * flattens the sections into `courseInfos`, the list that courseAdapter displays. Single-course
 * updates arrive through the courseInfo LiveData and edit `categories` in place. Tapping a course
 * runs a connection check whose result opens the equipment inspection screen. A small loadState
 * flag lets resumeLoad defer a reload until onResume.
 */
package com.jalnelia.aclass.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.valnevik.utils.AppConfig2
import com.valnevik.utils.SingleClickListener
import com.base.activity.SingleFragmentActivity
import com.base.common.extensions.navigateWithArguments
import com.base.view.RefreshHeaderView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.genyuan.meeting.R
import com.app.aclass.adapter.holder.CourseItemProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.log.DebugLog
import com.velnovio.cloud.fragment.BaseListFragment
import com.velnovio.data_module.observeResponse
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.framework.ktx.ThrottledClick
import com.velnovio.proxy.AppConfig
import com.velnovio.utils.ThreadUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.jalnelia.aclass.YkService
import com.jalnelia.aclasshd.adapter.CourseNewAdapter
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter
import com.jalnelia.aclass.view_model.CourseViewModel
import me.jessyan.autosize.utils.ScreenUtils
import kotlin.math.abs

/**
 * The refreshLayout and adapter used below are not declared in this class and are inherited
 * members.
 */
class CourseNewFragment : BaseListFragment<CourseList.Category, BaseQuickAdapter<CourseList.Category, BaseViewHolder>>() {
    /**
     * Shown in place of refreshLayout by showNoNetwork(false); layoutListener sets its first
     * child's height.
     */
    private var noNetworkView: ViewGroup? = null
    private var refreshButton: TextView? = null
    /**
     * Holds the most recent invite-code dialog so onStop can dismiss it.
     */
    private var dialog: InviteCodeFragment? = null
    /**
     * Height of emptyView seen on the previous layout pass, so layoutListener acts only when that
     * height changes.
     */
    private var lastContentHeight = 0
    private var courseListView: RecyclerView? = null
    private var emptyView: LinearLayout? = null
    private var emptyText: TextView? = null

    /**
     * Only resumeLoad and tryLoadData use this flag; the value 2 makes the next onResume reload
     * and reset the flag to 0.
     */
    private var loadState = 0// 0 // 初始状态 1 //加载中 2 //需要更新
    private var viewModel: CourseViewModel?= null

    private val tag = "CourseFragment"

    /**
     * Flat list backing courseAdapter, rebuilt from `categories` by refreshList; item click
     * positions index into it.
     */
    private val courseInfos = ArrayList<CourseInfo>()
    /**
     * Adapter with one item provider whose click callback routes to goToCourse.
     */
    private val courseAdapter = object : MultipleItemRvAdapter<CourseInfo, BaseViewHolder>(courseInfos) {
        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(CourseItemProvider {
                goToCourse(it)
            })
        }

        // Every item maps to the same view type, 0, so all rows use the single registered
        // provider.
        override fun getViewType(info: CourseInfo?): Int {
            return 0
        }

        init {
            finishInitialize()
        }
    }

    /**
     * Sectioned data behind both adapters: replaced on refresh, merged on load-more and edited by
     * the courseInfo observer.
     */
    private val categories = ArrayList<CourseList.Category>()

    /**
     * Set once when the fragment is constructed and never reassigned. While the toggle keeps that
     * value, the check in tryLoadData passes either way.
     */
    private var autoFetch = !AppConfig.toggleState.isEnabled

    override fun getLayoutId() = R.layout.fragment_course

    override fun isImmersive() = false

    override fun bindViews(view: View) {
        // Must be created before observeViewModel, which registers nothing while viewModel is
        // null.
        viewModel = ViewModelProvider(this).get(CourseViewModel::class.java)
        initViews(view)
        observeViewModel()
    }

    /**
     * The first lazy load fetches page 0.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        requestData()
    }

    override fun loadData() {
        requestData()
    }

    /**
     * Pushes one changed course to the view model; the courseInfo observer then updates or removes
     * it. Null input, or a call before bindViews, does nothing.
     */
    fun postCourseInfo(info: CourseInfo?){
        if (info==null) return
        if (viewModel != null) {
            viewModel!!.courseInfo?.postValue(info)
        }
    }

    fun getViewModelOrNull(): CourseViewModel?{
        return viewModel
    }

    /**
     * Used for a follow-up page. If an incoming category has the same key as the last one already
     * held, its courses are appended to that section, so a category split across pages stays one
     * section. Other categories are appended as new sections. When none is held yet, every
     * incoming category is appended.
     */
    private fun mergeCategories(list: CourseList?) {
        // The list must be non-null; a null list throws here.
        var size = list!!.categories.size
        for (i in 0 until size) {
            val category = list.categories[i]
            // Because the last section changes as sections are appended, consecutive incoming
            // sections with one key also merge. Example: held [A(2)] and incoming [A(3), B(1),
            // B(2)] gives [A(5), B(3)].
            if (categories.isNotEmpty() && category.key == categories[categories.size - 1].key) {
                for (info in category.courses) {
                    categories[categories.size - 1].courses.add(info)
                }
            } else {
                categories.add(category)
            }
        }
    }

    private fun initViews(view: View) {
        initRecyclerView(view)

        val codeEnterButton = view.findViewById<TextView>(R.id.course_code_enter)
        emptyView = view.findViewById(R.id.empty_view)
        emptyText = view.findViewById(R.id.empty_text)

        val tv = view.findViewById<TextView>(R.id.main_debug_show)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        noNetworkView = view.findViewById(R.id.course_nonetwork)
        refreshButton = view.findViewById<TextView>(R.id.course_click_refresh)
        refreshLayout?.setRefreshHeader(RefreshHeaderView(context))
        refreshLayout?.setEnableLoadMore(true)
        // A refresh restarts from page 0; load-more continues from the last response's nextPage.
        refreshLayout?.setOnRefreshListener { requestData() }
        refreshLayout?.setOnLoadMoreListener { requestMoreData() }
        // The debug TextView is visible only when serverId is 0.
        if (AppConfig2.peekInstance().serverId == 0) {
            tv.setVisibility(View.VISIBLE)
        } else {
            tv.setVisibility(View.GONE)
        }

        // Each click builds a new dialog and keeps it in `dialog` for dismissal in onStop.
        codeEnterButton.setOnClickListener(object : SingleClickListener(){
            override fun onSingleClick(view: View) {
                dialog = InviteCodeFragment.newInstance(null)
                dialog?.showDialog(fragmentManager)
            }

        })
        codeEnterButton.isEnabled = true

        // Acts only when YkService reports a network; showNoNetwork(true) then hides the
        // placeholder and reloads.
        refreshButton?.setOnClickListener {
            if (YkService.hasNetwork) {
                showNoNetwork(true)
            }
        }

        adapter?.addFooterView(layoutInflater.inflate(if (AppConfig.toggleState.isEnabled) R.layout.item_empty_view_pad else R.layout.item_empty_view, null, false))

        // Removed again in onDestroyView.
        view.addOnLayoutChangeListener(layoutListener)

    }

    private fun initRecyclerView(view: View) {
        courseListView = view.findViewById<RecyclerView>(R.id.rv_list)
        // Without rv_list, courseListView stays null, and finishRefresh and onConfigurationChanged
        // then skip their list work.
        if (courseListView == null) {
            return
        }
        // The position indexes courseInfos; the course URL opens in the H5 page with its title
        // container hidden.
        courseAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            val info = courseInfos[position]
            bundle.putBoolean("show_title_container_view", false)
            bundle.putString("url", info.courseBaseInfo.url)
            SingleFragmentActivity.start(this.context, "/pxx/h5page", bundle)
        }
        val manager = GridLayoutManager(context,
            AppConfig.codeProvider.spanCount
        )
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Items of the header view type take all spans; every other item takes one cell.
            override fun getSpanSize(position: Int): Int {
                // section headers span the whole row
                return if (courseAdapter.getItemViewType(position) == BaseSectionedRecyclerAdapter.VIEW_TYPES.headerType) manager.spanCount else 1
            }
        })
        courseListView!!.setLayoutManager(manager)
        courseListView!!.setAdapter(courseAdapter)
    }

    /**
     * Throttled so repeated taps do not start several checks. The result arrives through the
     * courseConnectCheckResult observer.
     */
    fun goToCourse(courseInfo: CourseInfo) {
        ThrottledClick.runThrottledDefault {
            if (viewModel != null) {
                viewModel?.checkConnectByCourseId(courseInfo.courseBaseInfo.courseId, requireContext())
            }
        }
    }

    /**
     * With no earlier response there is no next page to ask for, so only the load-more spinner is
     * stopped. Otherwise the previous response's nextPage is requested, or page 0 when its data is
     * null.
     */
    private fun requestMoreData() {
        val model = viewModel ?: return
        val response = model.waitingList?.value ?: run {
            refreshLayout?.finishLoadMore()
            return
        }
        val data = (response as ApiResponse<CourseList>).data
        if (data != null) {
            viewModel?.loadWaitingList(data.nextPage)
        } else {
            viewModel?.loadWaitingList(0)
        }
    }

    /**
     * Skipped while the fragment is not attached; this path always requests page 0.
     */
    fun requestData() {
        if (!isAdded) {
            return
        }
        viewModel?.loadWaitingList(0)
    }

    /**
     * Re-checks every 200 ms until the fetch condition holds, then reloads and clears the flag.
     */
    private fun tryLoadData() {
        if (loadState == 2) {
            if (autoFetch || AppConfig.toggleState.isEnabled) {
                requestData()
                loadState = 0
            } else {
                ThreadUtils.postDelayed({ tryLoadData() }, 200L)
            }
        }
    }

    private fun refreshList() {
        if (courseAdapter == null) {
            return
        }
        // The list stays visible in both cases; only emptyView toggles.
        if (categories.size > 0) {
            emptyView!!.setVisibility(View.GONE)
            courseListView!!.setVisibility(View.VISIBLE)
        } else {
            emptyView!!.setVisibility(View.VISIBLE)
            courseListView!!.setVisibility(View.VISIBLE)
        }

        // Flattens the sections and stamps each course with its section title. Example: A[c1, c2]
        // and B[c3] become [c1, c2, c3] titled A, A, B.
        courseInfos.clear()
        for (category in categories) {
            for (info in category.courses) {
                info.courseBaseInfo.sectionTitle = category.title
            }
            courseInfos.addAll(category.courses)
        }
        // Notifies whichever adapter is currently set, which after a rotation may be
        // CourseNewAdapter.
        courseListView!!.adapter?.notifyDataSetChanged()
    }

    /**
     * hasMore is the response's nextPage, and -1 means there are no more pages. A Loading state
     * means the response answered a load-more; otherwise it answered a refresh, which re-enables
     * load-more unless the last page was reached.
     */
    private fun finishRefresh(hasMore: Int) {
        if (refreshLayout!!.state == RefreshState.Loading) {

            if (hasMore != -1) {
                refreshLayout!!.finishLoadMore()
            } else {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }
        } else {
            refreshLayout!!.finishRefresh()
            if (hasMore != -1) {
                refreshLayout!!.setEnableLoadMore(true)
                refreshLayout!!.resetNoMoreData()
            } else {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }
        }
        if (courseListView == null) {
            return
        }
        refreshList()
    }

    /**
     * true hides the placeholder, reloads page 0 and shows the list; false swaps the list for the
     * placeholder.
     */
    fun showNoNetwork(networkAvailable: Boolean) {
        if (noNetworkView == null) {
            return
        }
        if (networkAvailable) {
            noNetworkView!!.setVisibility(View.GONE)
            requestData()
            refreshLayout!!.setVisibility(View.VISIBLE)
        } else {
            refreshLayout!!.setVisibility(View.GONE)
            noNetworkView!!.setVisibility(View.VISIBLE)
        }
    }
    fun observeViewModel() {
        viewModel?.let {
            viewModel?.let {
                // On success, opens the equipment inspection screen with the course, the current
                // user's uid and in_room_type "1".
                it.courseConnectCheckResult?.observeResponse(this) { response ->
                    response.setOnSuccess { course ->
                        ARouter.getInstance()
                            .build("/pxx/activity/EquipmentInspectionActivity")
                            .withSerializable("courseInfo", course)
                            .withInt(
                                "my_uid",
                                AppConfig.getService(UserInfoProvider::class.java).userInfo.uid
                            )
                            .withString(
                                "in_room_type",
                                "1"
                            )
                            .navigation(activity)
                    }
                }
            }
            viewModel?.let {
                it.waitingList?.observeResponse(this) { response ->
                    response.setOnSuccess { list ->
                        val screenSize = ScreenUtils.getScreenSize(activity)
                        DebugLog.print("AndroidAutoSize","setOnSuccess：after,${response.javaClass},setOnSuccess,currentScreen:" + screenSize[0] + "*" + screenSize[1])
                        // The refresh layout state tells whether this page answers a load-more,
                        // whose categories are merged, or a refresh, whose categories replace what
                        // is held.
                        if (refreshLayout!!.state == RefreshState.Loading) {
                            mergeCategories(list)
                        } else {
                            categories.clear()
                            categories.addAll(list!!.categories)
                        }
                        finishRefresh(list!!.nextPage)
                    }
                    // Errors finish the refresh with -1, which also marks that there is no more
                    // data.
                    response.setOnFailedOrError { code, msg, throwable ->
                        finishRefresh(-1)
                        false
                    }
                }
            }
            viewModel?.let {
                // Finds the first course with the same courseId. Status 3 removes it, and its
                // section too once empty; any other status replaces it but keeps the old URL.
                // Example: [A:[x, y]] with y at status 3 becomes [A:[x]]. A course that is not
                // found changes nothing.
                it.courseInfo?.observe(this, Observer<CourseInfo?> {
                    it ?: return@Observer
                    var group = IntArray(0)
                    for (i in categories.indices) {
                        for (j in categories[i].courses.indices) {
                            if (TextUtils.equals(it.courseBaseInfo.courseId, categories[i].courses[j].courseBaseInfo.courseId)) {
                                group = intArrayOf(i, j)
                                break
                            }
                        }
                        if (group.size > 0) break
                    }
                    if (group.size > 0) {
                        if (it.courseBaseInfo.status == 3) {
                            categories[group[0]].courses.removeAt(group[1])
                            if (categories[group[0]].courses.size == 0) {
                                categories.removeAt(group[0])
                            }
                        } else {
                            it.courseBaseInfo.url = categories[group[0]].courses[group[1]].courseBaseInfo.url
                            categories[group[0]].courses[group[1]] = it
                        }
                        refreshList()
                    }
                })
            }
        }
    }
    /**
     * Acts only when emptyView's height changes to a non-zero value. It posts the fragment's
     * visible height and sets emptyView's top margin to half the difference between the two
     * heights. Example: visible 800 and empty 300 give a margin of 250. It also gives the
     * no-network child the full visible height.
     */
    private val layoutListener: View.OnLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val previousHeight = lastContentHeight
        lastContentHeight = emptyView!!.height
        if (lastContentHeight > 0 && lastContentHeight != previousHeight) {
            val r = Rect()
            view?.getGlobalVisibleRect(r)
            LiveEventBus.get<Int>("course_content_height").post(r.height());
            val marginTop = (abs((r.height() - lastContentHeight).toDouble()) / 2).toInt()
            val layoutParams = emptyView!!.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = marginTop
            val vp = noNetworkView!!.getChildAt(0).layoutParams
            vp.height = r.height()
        }
    }

    /**
     * With the toggle on in portrait, the list switches to CourseNewAdapter over the same
     * categories; a click opens the cloud file picker at the root directory with that course. Any
     * other case restores courseAdapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (courseListView == null) {
            return
        }
        if (AppConfig.toggleState.isEnabled && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置列表样式
            courseListView!!.setAdapter(CourseNewAdapter(categories).apply {
                // the course's teacher adds or changes its courseware in the cloud file picker
                itemClickListener = { info, _ ->
                    ARouter.getInstance().navigateWithArguments(context, "/cloud/CLOUD_SELECT_FILE", Bundle().apply {
                        putSerializable("cloud_file_dir", CloudDiverFile.createRootDir())
                        putSerializable("courseInfo", info)
                    })
                }
            })
        } else {
            courseListView!!.setAdapter(courseAdapter)
        }
        courseListView!!.adapter?.notifyDataSetChanged()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.removeOnLayoutChangeListener(layoutListener)
    }

    override fun onResume() {
        super.onResume()
        AppConfig.logSink.d("fixAutoSize", "onResume : $loadState")
        tryLoadData()
    }


    /**
     * Dismissing with state loss allowed avoids an exception if the state has already been saved.
     */
    override fun onStop() {
        super.onStop()
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * At state 0 it reloads at once; at state 1 it marks a pending reload, which tryLoadData runs
     * on the next onResume.
     */
    fun resumeLoad() {
        if (loadState == 0) {
            requestData()
        } else if (loadState == 1) {
            loadState = 2
        }
    }
}
