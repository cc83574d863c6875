/*
 * Shows the marks for one uid in a pull-to-refresh list, with a footer view that appears only when
 * the rows overflow the visible height. requestMarks asks CourseSession's important session for
 * data, and the observer on markImportantListLiveData rebuilds the shared marks list, notifies the
 * adapter and ends the refresh. Deleting a mark removes it through the session and from the local
 * list. Tapping a mark during replay passes its progress to removeMark and dismisses the session's
 * fragments.
 */
package com.jalnelia.aclass.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.RefreshHeaderView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.cloud.fragment.BaseListFragment
import com.velnovio.data_module.enitiy.MarkImportantItem
import com.velnovio.data_module.observeState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.YkService
import com.app.aclass.adapter.holder.MarkImportantItemProvider

/**
 * 重点标记
 */
class CourseMarkImportantFragment() : BaseListFragment<MarkImportantItem, BaseQuickAdapter<MarkImportantItem, BaseViewHolder>>() {

    /**
     * Kept in the arguments, so a page that the system restores shows the same uid's marks.
     */
    constructor(uid: Int) : this() {
        arguments = bundleOf("uid" to uid)
    }

    /**
     * Read from the arguments on every access; the no-argument constructor leaves them unset,
     * which gives 0.
     */
    private val uid get() = arguments?.getInt("uid") ?: 0

    private var noNetworkView: View? = null
    private var emptyView: View? = null
    private val marks = mutableListOf<MarkImportantItem>()
    /**
     * The adapter wraps this same list, so the code below edits marks in place and then calls a
     * notify method.
     */
    private val markAdapter: MultipleItemRvAdapter<MarkImportantItem, BaseViewHolder> = MarkImportantAdapter(marks)

    override fun getLayoutId() = R.layout.fragment_course_mark_important

    override fun isImmersive() = false

    class MarkImportantAdapter(data: MutableList<MarkImportantItem>) :
        MultipleItemRvAdapter<MarkImportantItem, BaseViewHolder>(
            data
        ) {

        init {
            finishInitialize()
        }

        override fun getViewType(item: MarkImportantItem): Int {
            return 0
        }

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(
                MarkImportantItemProvider(
                    mData
                )
            )
        }
    }

    class MarkImportantScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: CourseMarkImportantFragment
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val last = manager.findLastCompletelyVisibleItemPosition()
            // Measures the row before the last fully visible one, or row 0 when that index is 1 or
            // less (including -1). That height times the item count estimates the content height,
            // and a missing view counts as 0, which hides the footer. For example, 120 px rows, 4
            // marks and a 400 px list give 480 > 400, so the footer shows.
            val lastView = manager.findViewByPosition(
                if (last - 1 > 0) last - 1 else 0
            )
            // Show the empty/footer view only when the items fill more than the visible height
            if ((lastView?.height ?: 0) * fragment.marks.size > recyclerView.height) {
                fragment.emptyView?.setVisible()
            } else {
                fragment.emptyView?.setGone()
            }
        }
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        markAdapter.setOnItemClickListener(::ignoreItemClick)
        val manager =
            LinearLayoutManager(context)
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = markAdapter
        refreshLayout = view.findViewById(R.id.refreshLayout)
        noNetworkView = view.findViewById(R.id.course_nonetwork)
        val clickRetryTxt: View? = view.findViewById(R.id.course_click_refresh)

        refreshLayout?.setRefreshHeader(RefreshHeaderView(context))
        // Load more is off and onLoadMore is empty, so the whole list comes from one request.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setNoMoreData(false)
        refreshLayout?.setOnRefreshListener { onRefresh(it) }
        refreshLayout?.setOnLoadMoreListener { onLoadMore(it) }
        markAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Only the delete child whose tag is a MarkImportantItem acts, and the item comes
                // from the tag rather than from position.
                if (view.id == R.id.mark_delete && view.tag != null && view.tag is MarkImportantItem) {
                    val item = view.tag as MarkImportantItem
                    CourseSession.getImportantSession()?.deleteMarkImportant(item.markImportantData.id)
                    markAdapter.notifyItemRemoved(position)
                    // Whether the item was last, and its index, are read before removal. Removing
                    // index 1 of three marks refreshes index 1, which now holds the former third
                    // mark. Removing the last mark sends no change, and emptying the list redraws
                    // everything.
                    val last = marks.last() == item
                    val itemIndex = marks.indexOf(item)
                    marks.remove(item)
                    if (marks.size == 0) {
                        markAdapter.notifyDataSetChanged()
                    } else if (!last) {
                        markAdapter.notifyItemChanged(itemIndex)
                    }
                }
            }
        })
        clickRetryTxt?.setOnClickListener { onRefreshClicked(it) }
        // The footer is inflated once, attached to the adapter and hidden at first; the scroll
        // listener toggles it after that.
        val e = layoutInflater.inflate(R.layout.item_course_empty_view, null, false)
        emptyView = e
        markAdapter.addFooterView(e)
        emptyView?.setGone()
        recyclerView?.addOnScrollListener(
            MarkImportantScrollListener(
                manager,
                this
            )
        )
        recyclerView?.enableFootView()
        loadingView?.setGone()
        // Marks are requested before the observer is attached, and the refresh indicator finishes
        // only inside the observer.
        requestMarks()
        CourseSession.getImportantSession()?.viewModel?.markImportantListLiveData?.observeState(this) {
            this@observeState.setOnSuccess { result ->
                if (result != null && result.uid == getCourseId()) {
                    marks.clear()
                    result?.list?.forEachIndexed { index, item ->
                        TextUtils.isEmpty(item.snapshotUrl)
                        marks.add(
                            MarkImportantItem(
                                index + 1 == result.list?.size,
                                isCurrentCourse(),
                                CourseSession.isReplay(), item
                            )
                        )
                    }
                    markAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh(true)
                }
            }
        }
        // This listener replaces the one set at the start of bindViews.
        markAdapter.setOnItemClickListener(::onMarkItemClicked)
    }

    private fun onRefreshClicked(v: View) {
        // Without network the tap changes nothing; with it, the no-network view is hidden and the
        // marks are requested again.
        if (YkService.hasNetwork) {
            setContentVisible(true)
        }
    }

    private fun ignoreItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Intentionally empty.
    }

    private fun onRefresh(it: RefreshLayout) {
        requestMarks()
    }

    private fun onLoadMore(it: RefreshLayout) {
    }

    private fun onMarkItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps act only in replay, and position indexes marks directly.
        if (CourseSession.isReplay()) {
            CourseSession.getImportantSession()?.removeMark(
                marks[position].markImportantData.progress
            )
            CourseSession.getImportantSession()?.dismissFragments()
        }
    }

    private fun setContentVisible(vis: Boolean) {
        // Returns until bindViews has found the no-network view.
        if (noNetworkView == null) return
        if (vis) {
            noNetworkView!!.visibility = View.GONE
            requestMarks()
            refreshLayout!!.visibility = View.VISIBLE
        } else {
            refreshLayout!!.visibility = View.GONE
            noNetworkView!!.visibility = View.VISIBLE
        }
    }

    private fun requestMarks() {
        CourseSession.getImportantSession()?.removeMarkImportant(uid)
    }

    /**
     * Asks for the marks again; the page host calls it when this page is selected.
     */
    fun refresh() {
        requestMarks()
    }

    fun getMarkAdapter(): MultipleItemRvAdapter<MarkImportantItem, BaseViewHolder> {
        return markAdapter
    }

    fun getFooterEmptyView(): View? {
        return emptyView
    }

    fun getMarks(): MutableList<MarkImportantItem> {
        return marks
    }

    fun getCourseId(): Int {
        return uid
    }

    fun isCurrentCourse(): Boolean {
        // False when no session exists, since a null host uid never equals this page's uid.
        return CourseSession.getInstance()?.courseInfo?.courseInfo?.courseBaseInfo?.hostUid == uid
    }
}
