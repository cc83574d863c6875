/*
 * Generic base for list screens. `bindViews` looks up the refresh layout, the recycler, the
 * loading view and the error view by id, and sets up the recycler's layout, decoration and empty
 * view. Both the first `initViews` and pull-to-refresh end in `loadItems`, which is empty here, so
 * subclasses supply the loading and fill `items`.
 */
package com.velnovio.cloud.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.ToolbarFragment
import com.base.view.RefreshHeaderView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velnovio.base.view.EmptyRecyclerView
import com.velnovio.cloud.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

open class BaseListFragment<T, Y : BaseQuickAdapter<*, *>> : ToolbarFragment() {

    protected var recyclerView: EmptyRecyclerView? = null
        private set
    protected var refreshLayout: SmartRefreshLayout? = null
    protected var adapter: Y? = null
    protected var loadingView: View? = null

    protected val items: MutableList<T> = ArrayList()

    /**
     * Returns no layout; subclasses override this with a real one.
     */
    override fun getLayoutId(): Int = 0

    override fun bindViews(view: View) {
        // A missing view gives null, but a view of another type throws `ClassCastException`.
        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout?
        recyclerView = findView(R.id.recyclerview) as EmptyRecyclerView?
        loadingView = findView(R.id.loadingView)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        val decoration = createItemDecoration()
        if (decoration != null) {
            recyclerView?.addItemDecoration(decoration)
        }

        refreshLayout?.setRefreshHeader(RefreshHeaderView(context))
        refreshLayout?.setOnRefreshListener(this::onRefreshRequested)

        val empty = getEmptyView()
        if (empty != null) {
            recyclerView?.setEmptyView(empty)
        }
    }

    /**
     * The refresh goes through `reload`, so a subclass overriding `reload` changes both
     * pull-to-refresh and other reload callers.
     */
    private fun onRefreshRequested(layout: RefreshLayout) {
        reload()
    }

    protected fun getEmptyView(): View? = findView(R.id.layout_error)

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    protected open fun loadItems() {

    }

    override fun loadData() {

    }

    override fun initViews() {
        loadItems()
    }

    /**
     * By default this only calls `loadItems` again, and existing `items` are not cleared here.
     */
    protected open fun reload() {
        loadItems()
    }

}
