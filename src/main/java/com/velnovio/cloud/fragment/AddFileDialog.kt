/*
 * Bottom dialog for adding content to the cloud folder in `file`: it can create a folder, pick
 * files, pick paths, or forward an upload click to an outside listener. Setters must run before
 * the view is built, because `initViews` reads the two visibility flags only once. Picked names or
 * paths go to `UploadProgressDialog` with `file` as the target. When that dialog reports back,
 * `callback` runs. The folder action closes this dialog and opens `AddFolderDialogFragment` with
 * the same folder and callback.
 */
package com.velnovio.cloud.fragment

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import com.base.fragment.SoftInputDialogFragment
import com.velnovio.base.extensions.hideSystemUi
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.cloud.R
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.FilePicker
import io.reactivex.functions.Action

/**
 * Desc: 添加文件
 */
class AddFileDialog : SoftInputDialogFragment() {

    private var folderButton: View? = null
    private var uploadButton: View? = null

    /**
     * Target folder for both uploads and new folders; it is passed on unchanged, null included.
     */
    private var file: CloudDiverFile? = null
    /**
     * Runs when an upload dialog reports back, and is also handed to the folder dialog as its
     * success action.
     */
    private var callback: Action? = null
    private var folderClickListener: View.OnClickListener? = null
    private var uploadListener: View.OnClickListener? = null
    private var pickFileListener: View.OnClickListener? = null
    private var pickPathListener: View.OnClickListener? = null

    /**
     * 是否展示按钮 默认展示
     */
    private var fileButtonVisible = true
    private var uploadButtonVisible = true

    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_add_file, null)
    }

    override fun getLayoutId() = R.layout.fragment_common_file_select

    override fun onKeyboardChanged() {

    }

    /**
     * The listener runs first, then this dialog closes, and only then does the new dialog open on
     * `parentFragmentManager`.
     */
    private fun onFolderClick(view: View) {
        folderClickListener?.onClick(view)
        dismiss()
        AddFolderDialogFragment().also {
            it.setTargetFolder(file)
            it.setOnSuccessAction(callback)
        }.showDialog(parentFragmentManager)
    }

    private fun onPickFileClick(view: View) {
        pickFileListener?.onClick(view)
        // Picker results come back through `onFilesPicked`.
        AppConfig.getService(FilePicker::class.java).pickFromFragment(this, 3, false, this::onFilesPicked)
    }

    private fun onFilesPicked(result: ActivityResult) {
        val intent = result.data
        // A cancelled result, or one without data, is ignored and the dialog stays open.
        if (result.resultCode == Activity.RESULT_OK && intent != null) {
            val names = AppConfig.getService(FilePicker::class.java).parseNames(context, intent)
            // Does nothing if the picker returned no name list; the dialog stays open when the list is
            // empty.
            if ((names?.size ?: 0) > 0) {
                if (names != null) {
                    // The spread operator passes the names as varargs.
                    UploadProgressDialog.createAndShow(context, file, this::onFolderOpResult, *names)
                }
                dismiss()
            }
        }
    }

    private fun onUploadClick(view: View) {
        uploadListener?.onClick(view)
    }

    private fun onPickPathClick(view: View) {
        pickPathListener?.onClick(view)
        // The result arrives in `onPathsPicked`, which reads the list from the "paths" extra.
        AppConfig.getService(FilePicker::class.java).requestPermissions(this, this::onPathsPicked)
    }

    private fun onPathsPicked(result: ActivityResult) {
        val intent = result.data

        if (result.resultCode == Activity.RESULT_OK && intent != null) {
            val paths = intent.getStringArrayListExtra("paths")
            paths?.let {
                // Upload progress reports to onUploadResult, which runs the callback only if one
                // is set.
                UploadProgressDialog.createAndShow(context, file, this::onUploadResult, *it.toTypedArray())
            }
            // This closes even when the "paths" extra is missing, unlike `onFilesPicked`, which
            // closes only when names were found.
            dismiss()
        }
    }

    override fun initViews(view: View) {
        super.initViews(view)

        setTitle(getString(R.string.string_add))

        folderButton = view.findViewById(R.id.add_folder_button)
        uploadButton = view.findViewById(R.id.upload_folder_button)

        folderButton?.setVisibleIf(fileButtonVisible)
        uploadButton?.setVisibleIf(uploadButtonVisible)
        folderButton?.setOnClickListener(this::onFolderClick)
        view.findViewById<View>(R.id.pick_file_button).setOnClickListener(this::onPickFileClick)
        view.findViewById<View>(R.id.pick_path_button).setOnClickListener(this::onPickPathClick)
        uploadButton?.setOnClickListener(this::onUploadClick)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so system bars hidden after returning from the picker are
        // hidden again.
        hideSystemUi()
    }

    private fun onFolderOpResult(success: Boolean?) {
        // The `success` flag is ignored, so the callback runs for success, failure and null alike.
        callback?.run()
    }

    private fun onUploadResult(success: Boolean?) {
        callback?.run()
    }

    fun setUploadListener(listener: View.OnClickListener?) {
        uploadListener = listener
    }

    fun setCallback(callBack: Action) {
        callback = callBack
    }

    fun setFile(file: CloudDiverFile?) {
        this.file = file
    }

    /**
     * This only takes effect if called before `initViews`; later changes do not touch the button.
     */
    fun setFileButtonVisible(visible: Boolean) {
        fileButtonVisible = visible
    }

    fun setUploadButtonVisible(visible: Boolean) {
        uploadButtonVisible = visible
    }

}
