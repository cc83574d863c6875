/*
 * Provides a cloud-drive file list with multi-select and rename, move and delete actions on the
 * selection. The adapter reports each selection change through its select listener, which copies
 * it into selectedFiles and picks which action buttons to show from the files' permission flags.
 * The action buttons then work from selectedFiles: move passes it to the folder picker route,
 * rename works on its single entry, and delete sends it to the view model after a confirmation
 * dialog. updateActionViews switches the screen into selection mode and updateViewVisibility
 * switches it back, so each path that clears the selection also calls updateViewVisibility.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateToCloudMoveWithArguments
import com.base.common.extensions.navigateWithArguments
import com.base.view.BaseDialog
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.base.extensions.setGone
import com.velnovio.base.utils.ThrottleUtils
import com.velnovio.cloud.R
import com.velnovio.cloud.adapter.CloudFileAdapter
import com.velnovio.cloud.factory.CloudTaskFactory
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CloudOperationFile
import io.reactivex.functions.Action

/**
 * Subclasses supply the rest of the list behaviour through BaseCloudDiverListFragment; this layer
 * fixes the adapter to CloudFileAdapter.
 */
abstract class BaseCloudDiverNewFragment : BaseCloudDiverListFragment<CloudFileAdapter>() {

    /**
     * Mirrors the adapter's current selection. The select listener replaces its contents on each
     * change, and reload, a successful rename or a successful delete empties it.
     */
    private val selectedFiles = mutableListOf<CloudDiverFile>()

    private var countView: TextView? = null
    private var renameView: TextView? = null
    private var moveView: TextView? = null
    private var deleteView: TextView? = null

    /**
     * Held so a second delete request can dismiss the earlier dialog, and so onDestroyView can
     * close it.
     */
    private var dialog: BaseDialog? = null

    override fun bindViews(view: View) {
        super.bindViews(view)

        countView = findView(R.id.move_folder_number) as TextView?
        renameView = findView(R.id.move_folder_rename) as TextView?
        moveView = findView(R.id.move_folder_move) as TextView?
        deleteView = findView(R.id.move_folder_delete) as TextView?

        findView(R.id.move_folder_select_all)?.setOnClickListener {
            selectAll()
        }

        findView(R.id.move_folder_cancel_select_all)
            ?.setOnClickListener {
                deselectAll()
            }

        deleteView?.setOnClickListener {
            showDeleteDialog()
        }

        renameView?.setOnClickListener {
            showRenameDialog()
        }

        moveView?.setOnClickListener {
            context?.let {
                ARouter.getInstance().navigateToCloudMoveWithArguments(it,
                    "/cloud/cloudDirPathSelect", Bundle().apply {
                        // The move screen gets the selection as it stands at click time, together
                        // with the public mode.
                        putSerializable("cloud_move_list", selectedFiles as ArrayList<CloudDiverFile>)
                        putInt("public_mode", publicMode)
                    })
            }
        }

        recyclerView?.enableHeadView()

        // Shows the actions allowed for the current selection
        adapter?.setSelectListener { files ->
            selectedFiles.clear()
            selectedFiles.addAll(files)
            // Permission example: with two files selected where one has permDelete 0 and both have
            // permMove 1, rename and delete end up hidden and move stays visible.
            if (files.isNotEmpty()) {
                val count = files.size
                countView?.text = getString(R.string.messages_selected, count.toString())

                // Runs before the per-action checks below so the selection-mode layout is in place
                // first.
                updateActionViews()
                if (count == 1) {
                    val singleFile = files[0]
                    // A single file shows each action only when its flag is exactly 1.
                    renameView?.setVisibleIf(singleFile.permRename == 1)
                    deleteView?.setVisibleIf(singleFile.permDelete == 1)
                    moveView?.setVisibleIf(singleFile.permMove == 1)
                } else {
                    // Rename needs exactly one file, so it is hidden here; delete and move start
                    // visible, and any file whose flag is 0 hides them.
                    renameView?.setGone()
                    deleteView?.setVisible()
                    moveView?.setVisible()
                    files.forEach { file ->
                        if (file.permDelete == 0) {
                            deleteView?.setGone()
                        }
                        if (file.permMove == 0) {
                            moveView?.setGone()
                        }
                    }
                }
            } else {
                // An empty selection restores the normal, non-selection layout.
                updateViewVisibility()
            }
        }


        // The parent is passed only for layout parameters and the view is not attached, because
        // the adapter places it as its header.
        var headView = layoutInflater.inflate(
            R.layout.fragment_cloud_dir_head,
            recyclerView?.parent as ViewGroup, false
        )
        headView.setOnClickListener {
            ARouter.getInstance().navigateWithArguments(
                context, "/cloud/cloudSearchFile", Bundle().apply {
                    putInt("public_mode", publicMode)
                    putInt("status_bar_color", R.color.search_status_bar)
                })
        }
        adapter?.setHeaderView(headView)
        adapter?.setClickListener(this)
    }

    /**
     * The reverse of updateViewVisibility. It hides the header and action_layout and shows
     * emptyView2 and the footer.
     */
    protected open fun updateActionViews() {
        dataLoaded = true
        headerView?.setGone()
        emptyView2?.setVisible()
        footerView?.setVisible()
        findView(R.id.action_layout)?.setGone()
    }

    private fun showRenameDialog() {
        // Does nothing unless exactly one file is selected, which matches the only case where the
        // rename button is shown.
        if (selectedFiles.size == 1) {
            RenameFileNewDialog().apply {
                setFile(selectedFiles[0])
                // After a rename, the selection is dropped and the list reloaded so the new name
                // comes from the server side.
                callback = Action {
                    selectedFiles.clear()
                    adapter?.clearSelection()
                    reload()
                    updateViewVisibility()
                }
                showDialog(this@BaseCloudDiverNewFragment.fragmentManager)
            }
        }
    }

    private fun showDeleteDialog() {
        // Ensures only one delete confirmation is on screen at a time.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        dialog = BaseDialog(activity, R.style.primaryStyle).apply {
            setTitle(activity?.getString(R.string.are_you_sure_delete))
            setMessage(getString(R.string.the_file_will_be_deleted))
            setConfirmText(activity?.getString(R.string.delete))
            setConfirmClickListener {
                dismiss()
                deleteCloudFile()
            }
            show()
        }
    }

    /**
     * Sets only the items' selected flags and redraws the list. selectedFiles changes only if the
     * adapter reports the new selection through its select listener.
     */
    private fun selectAll() {
        items.forEach {
            // Null entries are skipped. Every other item is cast, so non-null items must be
            // CloudDiverFile.
            if (it == null) return@forEach
            val file = it as CloudDiverFile
            file.selected = true
        }
        adapter?.notifyDataSetChanged()
    }

    private fun deselectAll() {
        items.forEach {
            if (it == null) return@forEach
            val file = it as CloudDiverFile
            file.selected = false
        }
        // Clears the adapter's own selection as well as the flags, then leaves selection mode.
        adapter?.clearSelection()
        adapter?.notifyDataSetChanged()
        updateViewVisibility()
    }

    override fun reload() {
        super.reload()
        // May run before this class's fields are initialized
        selectedFiles?.clear()
        adapter?.clearSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog that is still showing so it does not outlive the destroyed view.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

    override fun updateViewVisibility() {
        super.updateViewVisibility()
        emptyView2?.setGone()
        footerView?.setGone()
        findView(R.id.action_layout)?.setVisible()
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // No divider or other decoration is drawn between rows.
        return null
    }

    override fun createAdapter(): CloudFileAdapter {
        return CloudFileAdapter(items, publicMode)
    }

    override fun onFileClicked(fileInfo: CloudDiverFile?) {
        context?.let {
            ARouter.getInstance().navigateWithArguments(
                it, "/cloud/CLOUD_OPEN_FILE", Bundle().apply {
                    putSerializable("cloud_file_dir", fileInfo)
                    putSerializable("public_mode", publicMode)
                })
        }
    }

    override fun onFileLongClicked(fileInfo: CloudDiverFile?) {
        // Throttled so that repeated long presses in quick succession do not each start a task.
        ThrottleUtils.throttle {
            CloudTaskFactory.create(context, fileInfo).execute()
        }
    }

    fun deleteCloudFile() {
        // deleteList is a copy of selectedFiles taken when the delete starts; the current
        // selection is emptied on success.
        val deleteList = selectedFiles.toList()
        // Folders are identified by their dir id, files by their file id
        val list = deleteList.map {
            // For example, a folder becomes CloudOperationFile(1, dirId), and any other item type
            // sends its fileId.
            if (it.itemType == 1) {
                CloudOperationFile(it.itemType, it.dirId)
            } else {
                CloudOperationFile(it.itemType, it.fileId)
            }
        }.toMutableList()
        viewModel?.deleteFileAndDir(list) {
            // Only the success path is handled here. On failure the list and the selection stay as
            // they were.
            setOnSuccess {
                // Removes exactly the entries captured at the start, even if the selection changed
                // while the request was running.
                items.removeAll(deleteList)
                selectedFiles.clear()
                adapter?.clearSelection()
                adapter?.notifyDataSetChanged()
                updateViewVisibility()
            }
        }
    }

    companion object
}
