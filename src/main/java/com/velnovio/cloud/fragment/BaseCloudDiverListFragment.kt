/*
 * Shows one cloud drive directory as a list screen that subclasses finish by supplying an adapter.
 * bindViews sets up the view model, header, footer and adapter. initViews observes directory
 * results and rebuilds the list from them. loadItems asks the view model for the contents of
 * currentFile's directory, so it does nothing until currentFile is set. A result sets currentFile
 * from the last parent entry. Header taps pass through a storage permission check to an add-file
 * dialog. A pushed CloudDrivePushData event calls reload, which also resets view visibility.
 */
package com.velnovio.cloud.fragment

import android.Manifest
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.google.gson.Gson
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.base.log.DebugLog
import com.velnovio.cloud.R
import com.velnovio.cloud.adapter.CloudFileListener
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CloudDrivePushData
import com.velnovio.data_module.observeState
import com.velnovio.event.EventBusHelper
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseCloudDiverListFragment<P: MultipleItemRvAdapter<CloudDiverFile, BaseViewHolder>>: BaseListFragment<CloudDiverFile, P>(), CloudFileListener {
    private val handler = Handler()
    protected var headerView: View? = null
    protected var footerView: View? = null
    protected var emptyView2: View? = null
    protected var currentFile: CloudDiverFile? = null
    protected var viewModel: CloudViewModel? = null
    protected var pathView: TextView? = null
    protected var dataLoaded: Boolean = false
    /**
     * Read from the "public_mode" argument in initListeners and passed to dirCd; a value of 1
     * picks the public cloud title for the root directory, any other value the private one.
     */
    protected var publicMode: Int = 0
    /**
     * Key looked up in the ExtraStore extras to find the upload page URL, chosen by the same
     * toggle that picks the footer layout; open so subclasses can use another key.
     */
    open val createPaperKey: String get() {
        return if (AppConfig.toggleState.isEnabled()) {
            "create_paper_x"
        } else {
            "create_paper_y"
        }
    }

    /**
     * With permission already held the sheet opens at once; otherwise the request gets
     * showActionSheet and showStoragePermissionTip as its callbacks.
     */
    fun checkStoragePermissionThenShow() {
        if (permissionUtils.hasWriteStoragePermission()) {
            showActionSheet()
        } else {
            permissionUtils.requestWriteStorageFromFragment(this, ::showActionSheet, ::showStoragePermissionTip)
        }
    }

    /**
     * The answer does not come back here: it arrives through cloudListResult, which initViews
     * observes.
     */
    override fun loadItems() {
        val dirId = currentFile?.dirId
        if (dirId == null || viewModel == null) {
            return
        }
        viewModel?.dirCd(dirId, publicMode)
    }

    override fun reload() {
        super.reload()
        updateViewVisibility()
    }


    /**
     * The header is only ever shown here, when the directory allows creating; if not, it keeps
     * whatever visibility it had, and the result handler in initViews sets it either way.
     */
    protected open fun updateViewVisibility() {
        dataLoaded = false
        currentFile?.let {
            if (it.permCreate == 1) {
                headerView?.setVisible()
            }
        }
        emptyView2?.setGone()
        footerView?.setGone()
        findView(R.id.list_container)?.setVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerFileTransform(event: CloudDrivePushData) {
        DebugLog.log("handlerFileTransform", Gson().toJson(event))
        reload()
    }


    private fun showStoragePermissionTip() {
        val perm = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val activity = activity ?: return
        // The rationale check picks between the two messages: if it returns true, the first
        // storage message is shown; if it returns false, the refusal message is shown.
        val tipBegin = if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
            getString(R.string.str_course_file_need_storage)
        } else {
            getString(R.string.str_course_file_need_storage_refuse)
        }
        showToast(tipBegin)
    }

    open fun showActionSheet() {
        AddFileDialog().apply {
            setFile(currentFile)
            setCallback {
                loadItems()
            }
            setUploadListener {
                val url = AppConfig.getService(ExtraStore::class.java).extras[createPaperKey]
                if (!url.isNullOrEmpty()) {
                    activity?.let {
                        ARouter.getInstance().navigateWithArguments(it, "/pxx/h5page", bundleOf(
                            "show_title_container_view" to false,
                            "status_bar_color" to R.color.status_bar_color,
                            "url" to "$url&dir_id=${currentFile?.dirId}"
                        ))
                    }
                }
                // The dialog closes whether or not a URL was found.
                this@apply.dismiss()
            }
            showDialog(this@BaseCloudDiverListFragment.childFragmentManager)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the sticky event that bindViews posts with this fragment.
        EventBusHelper.removeStickyEvent(this)
    }

    override fun initViews() {
        viewModel?.cloudListResult?.observeState(this) {
            onSuccess = {
                items.clear()
                it?.let { responseData ->
                    val data = responseData.parentDirList
                    // The last entry of parentDirList is taken as the directory being shown; for a
                    // parent list [root, docs], currentFile becomes docs.
                    currentFile = CloudDiverFile(data[data.size - 1])
                    // A dirId of 0 marks the root, which shows the public or private cloud name
                    // instead of its own dirName.
                    pathView?.text = if ((data[data.size-1]?.dirId == 0)) getString(if (publicMode == 1) R.string.public_cloud else R.string.private_cloud)  else data[data.size-1]?.dirName
                    headerView?.setVisibleIf((data[data.size-1]?.permCreate == 1))
                    // Directories are added before files, so folders come first in the list.
                    items.addAll(CloudDiverFile.fromDirs(responseData.dirList.toMutableList()))
                    items.addAll(CloudDiverFile.fromFiles(responseData.fileList.toMutableList()))
                }
                adapter?.notifyDataSetChanged()
                refreshLayout?.finishRefresh()
            }
        }
    }

    abstract fun createAdapter() :P

    override fun initListeners() {
        super.initListeners()
        // Falls back to 0 when the argument is missing or there are no arguments at all.
        publicMode = arguments?.getInt("public_mode",0) ?: 0
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        // The view model is scoped to this fragment, and initViews relies on it being set here
        // before it observes the result.
        viewModel = ViewModelProvider(this)[CloudViewModel::class.java]
        headerView = findView(R.id.header_view)
        footerView = findView(R.id.footer_view)
        emptyView2 = findView(R.id.empty_view)
        adapter = createAdapter()
        recyclerView?.enableFootView()
        recyclerView?.setAdapter(adapter)
        headerView?.setOnClickListener {
            checkStoragePermissionThenShow()
        }
        adapter?.apply {
            setOnItemClickListener { _, _, position ->
                val file = items[position]!!
                // Only itemType 1 goes to onFileClicked; every other type goes to
                // onFileLongClicked, even on a plain tap.
                if (file.itemType == 1) {
                    onFileClicked(file)
                } else {
                    onFileLongClicked(file)
                }
            }
        }

        // the list's parent must be a ViewGroup to host the extra view
        val footer = layoutInflater.inflate(
            if (AppConfig.toggleState.isEnabled()) R.layout.cloud_list_footer_x else R.layout.cloud_list_footer_y,
            (recyclerView?.parent as ViewGroup),
            false
        )
        adapter?.addFooterView(footer)

        // Posts this fragment itself as a sticky event; onDestroy removes it.
        EventBusHelper.postStickyEvent(this)
        pathView = findView(R.id.path_view) as TextView?
    }


    private fun showToast(message: String) {
        // Despite the name, the message is shown in an alert dialog with no title or action.
        showAlertDialog(message, null, null)
    }

    /**
     * Both handlers do nothing here, so clicks have no effect until a subclass overrides them.
     */
    override fun onFileClicked(file: CloudDiverFile?) {

    }

    override fun onFileLongClicked(file: CloudDiverFile?) {

    }
}
