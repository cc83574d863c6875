/*
 * Shows the user's classes in a pull-to-refresh list and opens a tapped class's info page in an H5
 * route. bindViews finds the views and wires refresh and retry, and initViews builds the adapter
 * over the shared dataList and observes the view model's two results. Full reloads, from
 * pull-to-refresh, the retry button or the "class_reload" event, replace the whole list. A
 * "class_update" event requests only the given class ids and swaps the matching rows in place.
 * initViews attaches the adapter only if bindViews has already assigned recyclerView.
 */
package com.jalnelia.aclass.homework

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.base.common.fragment.BaseActivityFragment
import com.base.view.RefreshHeaderView
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.StringUtils
import com.velnovio.base.view.EmptyRecyclerView
import com.velnovio.data_module.observeState
import com.velnovio.data_module.enitiy.ClassUpdateNoti
import com.velnovio.data_module.enitiy.DataList
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.app.aclass.adapter.ClassListAdapter
import com.jalnelia.aclass.view_model.ClassViewModel

/**
 * 课程列表界面
 */
class ClassPhoneFragment : BaseActivityFragment<ClassViewModel, ViewDataBinding>() {

    companion object Factory {
        fun create(): ClassPhoneFragment {
            return ClassPhoneFragment()
        }
    }

    private var adapter: ClassListAdapter? = null

    private var recyclerView: EmptyRecyclerView? = null

    private var refreshLayout: SmartRefreshLayout? = null

    private var notNetContainer: RelativeLayout? = null

    /**
     * The adapter is built over this same list instance, so every change here must be followed by
     * a notify call on the adapter.
     */
    private val dataList = ArrayList<DataList>()

    private fun onClassUpdate(noti: ClassUpdateNoti?) {
        // Returns without a request if the notification, its classUpdate or its classId list is
        // null; the result comes back through the getClassIdData observer.
        val idArray = noti?.classUpdate?.classId?.toTypedArray() ?: return
        viewModel?.loadClassId(idArray)
    }

    //请求失败的情况下 未接通网络时显示的界面
    fun setContentVisible(visible: Boolean) {
        // The list success handler calls this with true, and any list error calls it with false,
        // which swaps to the retry container.
        if (visible) {
            notNetContainer?.setGone()
            refreshLayout?.setVisible()
        } else {
            refreshLayout?.setGone()
            notNetContainer?.setVisible()
        }
    }

    override fun initViews() {
        super.initViews()

        adapter = ClassListAdapter(dataList).also { classAdapter ->
            classAdapter.setOnItemClickListener { _, _, position ->
                if (dataList.isEmpty()) {
                    return@setOnItemClickListener
                }
                // Reads dataList directly, so the position must index the same list the adapter
                // shows.
                val data = dataList[position]
                // 点击item 跳转h5
                val url = data?.dataClass?.classInfoUrl ?: ""
                if (StringUtils.isNotEmptyOrNull(url)) {
                    context?.let {
                        // Skipped when the fragment has no context; the H5 page gets the URL and
                        // false for show_title_container_view.
                        ARouter.getInstance().navigateWithArguments(it, "/pxx/h5page", Bundle().apply {
                            this.putString("url", url)
                            this.putBoolean("show_title_container_view", false)
                        })
                    }
                }
            }
        }
        recyclerView?.adapter = adapter

        // 课程列表
        viewModel?.getClassList()?.observeState(this) {
            // Replaces the whole list, redraws every row, stops the refresh spinner and shows the
            // content again.
            onSuccess = { data ->
                dataList.clear()
                dataList.addAll(data?.classList ?: emptyList())
                adapter?.notifyDataSetChanged()
                refreshLayout?.finishRefresh()

                setContentVisible(true)
            }
            // The previous items stay in dataList and are only hidden behind the retry view.
            onError = {
                setContentVisible(false)
            }
        }

        // 课程刷新
        viewModel?.getClassIdData()?.observeState(this) {
            // Each returned class replaces every row with the same classId, and only those rows
            // are redrawn. Returned ids that are not in the list are ignored: if classes 5 and 9
            // come back and only 5 is listed, one row changes.
            onSuccess = { data ->
                data?.classList?.let { classList ->
                    for (dataClass in classList) {
                        // 更新原来list里面的数据
                        dataList.forEachIndexed { index, data ->
                            if (data.dataClass.classId == dataClass.dataClass.classId) {
                                dataList[index] = dataClass
                                adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }
                refreshLayout?.finishRefresh()
            }
            // 不处理加载失败
        }

        // 课堂 重新加载
        LiveEventBus.get("class_reload", ClassUpdateNoti::class.java).observe(viewLifecycleOwner) {
            // The notification payload is ignored and the whole list is reloaded.
            onClassReload(it)
        }

        // 课堂 更新
        LiveEventBus.get("class_update", ClassUpdateNoti::class.java).observe(viewLifecycleOwner) {
            onClassUpdate(it)
        }
    }

    override fun bindViews(view: View?) {
        view?.findViewById<TextView>(R.id.common_title)?.setGone()
        // The left title shows the two strings joined with no separator.
        view?.findViewById<ImageView>(R.id.common_back).setGone()
        view?.findViewById<TextView>(R.id.common_title_right).setGone()
        view?.findViewById<TextView>(R.id.common_title_left).setVisible()
        view?.findViewById<TextView>(R.id.common_title_left)?.let { titleLeft ->
            titleLeft.text = "${getString(R.string.str_mine)}${getString(R.string.str_home_grade)}"
        }

        recyclerView = view?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)

        refreshLayout = view?.findViewById(R.id.refreshLayout)
        refreshLayout?.setRefreshHeader(RefreshHeaderView(context))
        // The spinner this starts is stopped by finishRefresh in the observers' success handlers.
        refreshLayout?.setOnRefreshListener {
            onRefresh(it)
        }

        // 无数据时显示提示文字
        view?.findViewById<TextView>(R.id.empty_text)?.setText(R.string.str_list_no_content)
        // The empty view holds the hint text set just above.
        recyclerView?.setEmptyView(view?.findViewById(R.id.empty_view))
        notNetContainer = view?.findViewById(R.id.not_net_container)
        // 异常点击事件 重新申请数据
        notNetContainer?.findViewById<TextView>(R.id.course_click_refresh)?.setOnSingleClickListener {
            loadClassList()
        }
    }

    // 课程重新加载
    private fun onClassReload(noti: ClassUpdateNoti?) {
        loadClassList()
    }

    // 刷新table 内的数据
    private fun onRefresh(it: RefreshLayout) {
        loadClassList()
    }

    /**
     * 申请网络数据
     */
    fun loadClassList() {
        // The response arrives through the getClassList observer registered in initViews.
        viewModel?.loadClassList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_phone
    }

    override fun lazyLoad() {
        super.lazyLoad()
    }

}
