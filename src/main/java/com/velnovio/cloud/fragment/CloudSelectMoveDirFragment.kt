/*
 * Lets the user pick a destination folder for cloud items being moved, one folder level per
 * screen. bindViews gets the CloudViewModel, the text views, the button handlers and the list
 * adapter. initListeners reads public_mode, and initViews reads the start folder and the move list
 * from the arguments, registers the observer for moveFolderResult and then calls loadItems to
 * request that folder's contents. Tapping a folder opens a new instance of this same route for
 * that folder, carrying the same move list and mode. Confirm sends the collected items to
 * moveFileAndDir with currentDir as the target; on success it posts an update event, shows a
 * dialog and, once it is dismissed, closes the move screens and opens the target folder.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.dialog.ResultDialog
import com.base.common.extensions.navigateToCloudMoveWithArguments
import com.base.common.extensions.navigateWithArguments
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.base.utils.NavBarUtils
import com.velnovio.cloud.CloudMoveFileActivity
import com.velnovio.cloud.PadCloudMoveFileActivity
import com.velnovio.cloud.adapter.CloudDirAdapter
import com.velnovio.cloud.CloudDrawables
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.observeState
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CloudOperationFile
import com.velnovio.proxy.AppConfig

/**
 * 选择移动目标目录的Fragment
 */
@Route(path = "/cloud/cloudDirPathSelect")
class CloudSelectMoveDirFragment : BaseListFragment<CloudDiverFile, CloudDirAdapter>() {
    private var viewModel: CloudViewModel? = null
    /**
     * Set to 1 for the public cloud; any other value shows private-cloud labels. It is sent with
     * every request and passed on to the next level.
     */
    private var publicMode: Int = 0
    private var titleView: TextView? = null
    private var pathView: TextView? = null
    private var emptyView: TextView? = null
    /**
     * Starts from the arguments or the root, is replaced after each successful load, and is the
     * destination used by the confirm button.
     */
    private var currentDir: CloudDiverFile? = null
    /**
     * Items being moved, passed unchanged from level to level.
     */
    private var moveList: List<CloudDiverFile?>? = null

    override fun getLayoutId(): Int {
        // The pad layout is used while the AppConfig toggle is enabled, and the phone layout
        // otherwise.
        return if (AppConfig.getToggleState().isEnabled) CloudLayoutRes.padLayout else CloudLayoutRes.phoneLayout
    }
    override fun initViews() {
        // 应用导航栏全面屏适配
        NavBarUtils.applyNavBarBottomMargin(findView(CloudIdRes.rootLayout), activity)

        // If no folder was passed, the screen starts at the root; dirId 0 marks the root
        // throughout this class.
        currentDir = arguments?.getSerializable("cloud_file_dir") as CloudDiverFile?
            ?: CloudDiverFile.createRootDir()
        moveList = arguments?.getSerializable("cloud_move_list") as List<CloudDiverFile?>

        titleView?.text = getString(CloudStringRes.selectDirTitle)
        
        // 设置返回按钮显示状态
        val backButton = findView(CloudIdRes.backButton)
        // The back button is hidden only at the root.
        backButton.setVisibleIf(currentDir?.dirId != 0)
        
        // 初始化路径显示，根目录使用公有/私有云名称
        val baseDirName = if (publicMode == 1) {
            getString(CloudStringRes.publicCloud)
        } else {
            getString(CloudStringRes.privateCloud)
        }
        // 根目录时显示公有/私有，非根目录时显示父目录名称
        val pathDirName = if (currentDir?.dirId == 0) baseDirName else currentDir?.parentDirName
        pathView?.text = pathDirName
        
        viewModel?.let { model ->
            model.moveFolderResult.observeState(this) {
                setOnSuccess { data ->
                    items.clear()
                    
                    // 处理返回的数据
                    data?.let { response ->
                        val parentDirs = response.parentDirList
                        // 最后一级为当前目录
                        currentDir = CloudDiverFile(parentDirs?.last())
                        // 更新标题
                        titleView?.text = getString(CloudStringRes.selectDirTitle)
                        
                        // 构建带层级目录的路径文本
                        val pathBuilder = StringBuilder()
                        // Example: path entries with ids 0, 12, 34 named x, Docs, Work in private
                        // mode give "Private label/Docs/Work". The root entry shows the cloud
                        // label instead of its name, and a slash goes only between entries.
                        parentDirs!!.forEachIndexed { index, dir ->
                            // 根目录显示公有/私有云名称
                            val dirText = if(dir.dirId == 0)
                                (if (publicMode == 1) getString(CloudStringRes.publicCloud) else getString(CloudStringRes.privateCloud))
                            else dir.dirName
                            pathBuilder.append(dirText)
                            if (index < parentDirs.size - 1) {
                                pathBuilder.append("/")
                            }
                        }
                        pathView?.text = pathBuilder.toString()
                        
                        // 更新文件列表
                        val files = CloudDiverFile.fromDirs(response.list.toMutableList())
                        // Items were cleared above, so the list holds only this response's
                        // folders.
                        items.addAll(files)
                    }
                    // The list is refreshed and the pull-to-refresh is ended even when data is
                    // null.
                    adapter?.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                    
                    // 更新空数据提示
                    if (items.isEmpty()) {
                        // The empty hint names the current folder.
                        emptyView?.text = getString(CloudStringRes.emptyDirHint, currentDir?.dirName)
                    } else {
                        emptyView?.text = getString(CloudStringRes.noFilesHint)
                    }
                }
            }
        }
        
        // The first request for the current folder.
        loadItems()
    }

    override fun initListeners() {
        super.initListeners()
        
        // 从Bundle中获取publicMode参数
        publicMode = arguments?.getInt("public_mode", 0)!!
    }

    override fun loadItems() {
        // No request is made while currentDir is null.
        currentDir?.let { dir ->
            viewModel?.moveDirList(dir.dirId, publicMode)
        }
    }
    
    /**
     * 打开目录
     */
    protected fun openDir(dir: CloudDiverFile) {
        context?.let {
            // This pushes a new screen rather than reloading in place, so back from a deeper level
            // returns to the previous folder's screen.
            ARouter.getInstance().navigateToCloudMoveWithArguments(it, "/cloud/cloudDirPathSelect", Bundle().apply {
                putSerializable("cloud_file_dir", dir)
                putInt("public_mode", publicMode)
                putSerializable("cloud_move_list", moveList as ArrayList<CloudDiverFile?>)
            })
        }
    }
    

    override fun bindViews(view: View) {
        super.bindViews(view)
        viewModel = ViewModelProvider(this).get(CloudViewModel::class.java)


        // The views are looked up before initViews writes to them.
        titleView = findView(CloudIdRes.titleView) as TextView?
        pathView = findView(CloudIdRes.pathView) as TextView?
        emptyView = findView(CloudIdRes.emptyView) as TextView?
        
        // 设置按钮点击事件
        findView(CloudIdRes.backButton)?.setOnClickListener {
            // Back closes the host activity, which is one folder level.
            activity?.finish()
        }
        
        // 关闭按钮设置选中状态
        findView(CloudIdRes.closeButton)?.isSelected = true
        // The close button unregisters both the phone and pad move activities, leaving the whole
        // move flow.
        findView(CloudIdRes.closeButton)?.setOnClickListener {
            // 关闭移动文件页面
            AppConfig.getActivityHost().unregister(CloudMoveFileActivity::class.java)
            AppConfig.getActivityHost().unregister(PadCloudMoveFileActivity::class.java)
        }
        
        // 底部确定按钮
        findView(CloudIdRes.confirmButton)?.setOnClickListener {
            // 构造移动文件的参数
            val fileIds = mutableListOf<CloudOperationFile>()
            // Null entries are skipped.
            moveList?.forEach {
                if(it!=null) {
                    // Folders (itemType 1) are identified by dirId and other items by fileId.
                    if(it.itemType==1)
                    {
                        fileIds.add(
                            CloudOperationFile(
                            it.itemType,
                            it.dirId)
                        )
                    }else{
                        fileIds.add(
                            CloudOperationFile(
                            it.itemType,
                            it.fileId)
                        )
                    }
                }
            }

            // The destination is whatever folder is current when confirm is pressed.
            val destDirId = currentDir?.dirId

            // 调用ViewModel进行移动操作
            destDirId?.let { dirId ->
                viewModel?.moveFileAndDir(fileIds, dirId,publicMode) {
                    setOnSuccess {
                        // The destination id from the move result is broadcast on
                        // "update_home_cloud".
                        LiveEventBus.get<Int>("update_home_cloud").post(it?.destDirId)
                        // 显示移动成功对话框
                        context?.let {
                            ResultDialog.createAndShow(
                                it,
                                false,
                                getString(CloudStringRes.moveSuccessMessage),
                                object : ResultDialog.DismissListener {
                                    override fun onDismiss() {
                                        // The move screens are closed only after the dialog is
                                        // dismissed, then the destination folder is opened.
                                        AppConfig.getActivityHost().unregister(CloudMoveFileActivity::class.java)
                                        AppConfig.getActivityHost().unregister(PadCloudMoveFileActivity::class.java)

                                        // 跳转到目标目录
                                        val bundle = Bundle().apply {
                                            currentDir?.let {dirFile ->
                                                putSerializable("cloud_file_dir", dirFile)
                                            }
                                        }
                                        context?.let {
                                            // The bundle is empty if currentDir became null.
                                            ARouter.getInstance().navigateWithArguments(it, "/cloud/CLOUD_OPEN_FILE", bundle)
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }

        // 初始化适配器
        adapter = CloudDirAdapter(items)
        recyclerView?.adapter = adapter
        
        // 设置点击事件
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = items[position]!!
            // Tapping any row opens that folder as a new level.
            openDir(item)
        }
        
        // 设置空数据视图图标
        getEmptyView()?.findViewById<ImageView>(CloudIdRes.emptyImage)?.setImageResource(CloudDrawables.emptyIcon)
    }
}
