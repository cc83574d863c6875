/*
 * Dialog that renames one cloud file or folder; `setFile` must be called before the view is
 * created. For a file, `initViews` fills the input with part 0 of `FileUtils.splitFileName`, and
 * on confirm part 1 is added back. On confirm, the new name goes to `CloudViewModel.rename`. On
 * success it shows a toast, runs `callback` and closes. On failure it shows the returned message
 * in `hintView` and stays open for another try.
 */
package com.velnovio.cloud.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.SoftInputDialogFragment
import com.base.utils.FileUtils
import com.velnovio.base.android.SimpleTextWatcher
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import io.reactivex.functions.Action

/**
 * Desc: 重命名
 */
class RenameFileNewDialog : SoftInputDialogFragment() {

    private var viewModel: CloudViewModel? = null
    private var confirmButton: View? = null
    private var nameInput: EditText? = null
    private var hintView: TextView? = null
    private var file: CloudDiverFile? = null
    /**
     * Run after the success toast; exceptions from the toast or the callback are caught and
     * printed.
     */
    var callback: Action? = null
    /**
     * Set only for files; index 0 is shown for editing and index 1 is appended on confirm.
     */
    private var nameParts: List<String>? = null

    // itemType 1 is a folder, 2 is a file
    override fun initViews(view: View) {
        super.initViews(view)

        viewModel = ViewModelProvider(this).get(CloudViewModel::class.java)

        confirmButton = view.findViewById(R.id.confirm_button)
        nameInput = view.findViewById(R.id.name_input)
        hintView = view.findViewById(R.id.hint_view)
        val clearView = view.findViewById<View>(R.id.clear_button)

        confirmButton?.visibility = View.VISIBLE
        confirmButton?.isEnabled = true
        (confirmButton as TextView?)?.setText(R.string.reset)
        setTitle(resources.getString(R.string.string_rename))
        nameInput?.hint = if (file?.itemType == 2) {
            resources.getString(R.string.string_input_file_name)
        } else {
            resources.getString(R.string.string_input_folder_name)
        }
        clearView?.setOnClickListener(this::clearInput)

        nameParts = if (file?.itemType == 2) {
            file?.fileName?.let { FileUtils.splitFileName(it) }
        } else {
            null
        }

        // For an `itemType` that is neither 1 nor 2, `nameParts` is null, so the input starts
        // empty.
        nameInput?.setText(if (file?.itemType == 1) file?.dirName else nameParts?.get(0))
        nameInput?.text?.let {
            // This puts the cursor after the last character.
            nameInput?.setSelection(it.length)
        }

        nameInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text disables confirm and hides the clear button while keeping its space.
                // Any edit also clears an earlier error message.
                if (TextUtils.isEmpty(sequence)) {
                    confirmButton?.isEnabled = false
                    clearView.visibility = View.INVISIBLE
                } else {
                    confirmButton?.isEnabled = true
                    clearView.visibility = View.VISIBLE
                }
                hintView?.text = ""
            }
        })

        confirmButton?.setOnClickListener(this::onConfirm)
    }

    private fun clearInput(view: View) {
        nameInput?.setText("")
    }

    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_add_dir, null)
    }

    override fun onKeyboardChanged() {
        // Waits 200 ms before asking for the keyboard.
        nameInput?.postDelayed(this@RenameFileNewDialog::showKeyboard, 200)
    }

    private fun showKeyboard() {
        showSoftInput(nameInput)
    }

    fun setFile(file: CloudDiverFile?) {
        this.file = file
    }

    private fun onConfirm(view: View) {
        val newName = nameInput?.text.toString()
        val file = file
        val viewModel = viewModel

        if (file != null && viewModel != null) {
            // Folders use `dirId` and the bare new name, while files use `fileId` and the name
            // with `nameParts[1]` added back.
            viewModel.rename(file.itemType,
                    if (file.itemType == 1) file.dirId else file.fileId,
                    if (file.itemType == 1) newName else newName + nameParts?.get(1)) {
                setOnSuccess {
                    // Inside this `run` block, `run()` calls the callback itself, and the toast
                    // shows only when a callback is set. `dismiss` runs either way.
                    callback?.run {
                        try {
                            AppConfig.getToastService().showToast(context, getString(R.string.string_rename_success), 0, true)
                            run()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    dismiss()
                }
                // Returns true after showing a non-empty message; the dialog stays open so the
                // name can be edited and sent again.
                setOnFailedOrError { code, msg, throwable ->
                    if (!TextUtils.isEmpty(msg)) {
                        hintView?.text = msg
                    }
                    true
                }
            }
        }

    }

}
