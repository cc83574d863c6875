/*
 * A full-screen dialog lists the coursewares held in the activity-scoped ParticipantViewModel and
 * lets the user select one, delete one, or open the cloud file picker to add more. initView hands
 * the adapter a local LinkedList of page metadata, and onPagesChanged refills that list whenever
 * the view model's items change. Click handlers look rows up by position in that same list, so the
 * list has to stay in the order the adapter shows. Selecting a row writes currentCwId and
 * dismisses the dialog. Deleting a row writes a filtered items list back, removes the courseware
 * from the course session, and moves currentCwId to the remaining page with the highest z-order.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.base.fragment.FullScreenDialogFragment
import com.base.getCourseSession
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.entity.protomsg.CwPageMetaMsg
import com.genyuan.meeting.R
import com.velnovio.cloud.extensions.applyPageMeta
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.utils.EventTool
import com.lanrivex.res.databinding.LayoutCourseSwitchBinding
import com.jalnelia.aclass.CourseSession
import com.app.aclass.adapter.CourseSwitchAdapter
import com.velnovio.aclass.view.CoursePageView
import com.jalnelia.aclass.view_model.ParticipantViewModel
import java.util.LinkedList

open class CourseSwitchFragment : FullScreenDialogFragment() {
    // the class screen's page list, which its tab bar reads too; a restored dialog finds it again
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(ParticipantViewModel::class.java) }
    private val layoutId = R.layout.layout_course_switch
    lateinit var binding: LayoutCourseSwitchBinding

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private val visibleFrame : Rect = Rect()

    /**
     * This same instance is given to the adapter, so it is cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private var pages: LinkedList<CwPageMetaMsg> = LinkedList<CwPageMetaMsg>()

    /**
     * Assigned in initView before either observer is registered, and onPagesChanged receives it as
     * an argument.
     */
    private lateinit var hideOrShowAddBtn: (List<CoursePageView>)->Unit

    private fun initView(view: View) {

        binding.rightIcon.setOnClickListener { onCloseClick(it) }
        binding.listView.layoutManager = LinearLayoutManager(context)
        val courseAdapter = CourseSwitchAdapter(this, pages, viewModel)
        binding.listView.adapter = courseAdapter
        courseAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        binding.leftIcon.setOnClickListener { onAddClick(it) }
        // At most nine coursewares can be open, so the add button is hidden from then on
        hideOrShowAddBtn = {pages ->
            if(pages.size >= 9) {
                binding.leftIcon.visibility = View.GONE
            } else {
                binding.leftIcon.visibility = View.VISIBLE
            }
        }
        // Applies the add-button rule at once to the items that are already present.
        viewModel.items.value?.let {
            hideOrShowAddBtn(it)
        }
        // Both observers are bound to the fragment's view lifecycle, so they are removed when the
        // dialog's view goes away.
        viewModel.items?.observe(viewLifecycleOwner) {pages ->
            onPagesChanged(hideOrShowAddBtn, pages)
        }

        viewModel.currentCwId.observe(viewLifecycleOwner) { pageId ->
            onSelectedIdChanged(pageId)
        }

        // 获取屏幕宽度
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full display size, system bars included; these values are
        // only used in the log line in onLayoutChanged.
        activity?.let { act ->
            act.windowManager.defaultDisplay.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }

        // Calls onLayoutChanged on every global layout pass of the dialog's view tree.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            onLayoutChanged()
        }
    }

    private fun onPagesChanged(hideOrShowAddBtn: (List<CoursePageView>) -> Unit, pages: List<CoursePageView>) {
        this.pages.clear()
        pages.forEach {
            // A page with cw_id 2 is moved to the head of the list and the others keep their order
            // after it; items with ids 5, 2, 7 show as 2, 5, 7.
            if(it.pageMeta.cw_id == 2) {
                this.pages.addFirst(it.pageMeta)
            } else {
                this.pages.addLast(it.pageMeta)
            }
        }
        // Redraws every row because the list was rebuilt in place, then applies the add-button
        // rule to the new count.
        binding.listView.adapter?.notifyDataSetChanged()
        hideOrShowAddBtn(pages)
    }

    /**
     * 当布局大小改变时触发
     */
    private fun onLayoutChanged() {
        if (activity != null) {
            binding.root.getWindowVisibleDisplayFrame(visibleFrame)
            // Logs only once both the visible frame and the screen width are known.
            if(visibleFrame.width() > 0 && screenWidth > 0) {
                Log.e("CourseSwitchFragment", "rect: ${visibleFrame.toShortString()}  widthPixel : $screenWidth  heightPixel: $screenHeight")
            }
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the local list, which is the list the adapter draws from.
        val page = pages[position]
        when (view.id) {
            R.id.course_container -> {
                viewModel.currentCwId.setValue(page.cw_id)
                dismiss()
            }
            R.id.icon_delete_course -> {
                viewModel.items.value?.let {
                    // Keeps every item whose cwId differs from the clicked page, so all entries
                    // with that id are removed.
                    val mutableList = mutableListOf<CoursePageView>()
                    it.forEach { c ->
                        if (c.cwId != page.cw_id) {
                            mutableList.add(c)
                        }
                    }
                    // Setting items fires the observer, which rebuilds the visible list and
                    // updates the add button.
                    viewModel.items.setValue(mutableList)
                    getCourseSession().removeCourseware(page.cw_id)
                    if(CourseSession.isTeacher()) {
                        EventTool.getInstance().reportEvent(
                            10021,
                            CourseSession.getSelfUid(),
                            page.cw_ori_url
                        )
                    }
                    // When nothing is left the dialog closes; otherwise a new current page is
                    // chosen.
                    if (mutableList.isEmpty()) {
                        dismiss()
                    } else {
                        var courseId = 1
                        var maxZorder = 0
                        // Because the test is >=, ties go to the later item; z-orders 3, 5, 5 with
                        // ids 4, 6, 8 select 8. courseId stays 1 only if every remaining z-order
                        // is below 0.
                        mutableList.forEach { c ->
                            if(c.pageMeta.cw_zorder >= maxZorder) {
                                courseId = c.pageMeta.cw_id
                                maxZorder = c.pageMeta.cw_zorder
                            }
                        }
                        viewModel.currentCwId.value = courseId
                    }
                }
            }
        }
    }

    /**
     * 点击了添加课件文件
     */
    private fun onAddClick(view: View) {
        context?.let {
            // The picker opens at the root directory, receives the coursewares that are already
            // open as selected files, and is asked to run full screen.
            val file = CloudDiverFile.createRootDir()
            val selFiles = getSelectedFiles()
            navigateWithArguments(ARouter.getInstance(), it, "/cloud/CLOUD_SELECT_FILE", Bundle().apply {
                putSerializable("cloud_file_dir", file)
                putSerializable("select_file", selFiles)
                putBoolean("cloud_full_screen", true)
                putBoolean("FULL_SCREEN", true)
            })
        }
    }

    /**
     * Builds one CloudDiverFile per current item, with that item's page metadata applied; returns
     * an empty list when items has no value. Subclasses may override it.
     */
    open fun getSelectedFiles(): ArrayList<CloudDiverFile> {
        return ArrayList<CloudDiverFile>().apply {
            viewModel.items.value?.forEach {
                val item = CloudDiverFile(2)
                item.applyPageMeta(it.pageMeta)
                add(item)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The full-screen window is applied before the layout is inflated and the view is wired.
        applyFullScreenWindow()
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, container, false)
        isCancelable = true
        initView(binding.root)
        return binding.root
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * pageId is not used; every row is rebound so that the list reflects the new selection.
     */
    private fun onSelectedIdChanged(pageId: Int?) {
        binding.listView.adapter?.notifyDataSetChanged()
    }
    
    fun showCourseSwitch(supportFragmentManager: FragmentManager) {
        show(supportFragmentManager, "course_switch")
    }
}
