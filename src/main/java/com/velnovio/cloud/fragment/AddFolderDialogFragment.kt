/*
 * A dialog that asks for a folder name and creates that folder through CloudViewModel.addDir under
 * the target folder's dirId. Callers must call setTargetFolder before the user confirms; with no
 * target, the confirm click does nothing. Text edits enable or disable the confirm button and
 * clear any earlier error tip. On success the optional action runs and the dialog dismisses; on
 * failure the returned message is shown in the tip view.
 */
package com.velnovio.cloud.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.SoftInputDialogFragment
import com.velnovio.base.android.SimpleTextWatcher
import com.velnovio.base.softinput.KeyboardStatusWatcher
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import io.reactivex.functions.Action
import java.text.SimpleDateFormat
import java.util.Date

class AddFolderDialogFragment : SoftInputDialogFragment() {

    private var nameEdit: EditText? = null
    private var confirmButton: View? = null
    private var tipView: TextView? = null
    private var viewModel: CloudViewModel? = null
    private var successAction: Action? = null
    private var currentFile: CloudDiverFile? = null
    /**
     * The pattern yields fourteen digits, year through second, with no separators.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")

    override fun initViews(view: View) {
        super.initViews(view)
        // The ViewModel is scoped to this dialog, so it is not shared with the hosting screen.
        viewModel = ViewModelProvider(this).get(CloudViewModel::class.java)
        confirmButton = view.findViewById(CloudIdRes.btn_confirm)
        nameEdit = view.findViewById(CloudIdRes.et_folder_name)
        tipView = view.findViewById(CloudIdRes.tv_tip)
        val clearView = view.findViewById<View>(CloudIdRes.iv_clear)
        confirmButton?.visibility = View.VISIBLE
        confirmButton?.isEnabled = true
        (confirmButton as TextView?)?.setText(CloudStringRes.confirm)
        setTitle(resources.getString(CloudStringRes.default_folder_name))
        view.findViewById<View>(CloudIdRes.iv_clear)?.setOnClickListener {
            nameEdit?.setText("")
        }
        // The field is prefilled with the default name, and the cursor is then moved to its end.
        nameEdit?.setText(resources.getString(CloudStringRes.default_folder_name))
        nameEdit?.setHint(resources.getString(CloudStringRes.folder_name_hint))
        val s = nameEdit?.text
        if (s != null) {
            nameEdit?.setSelection(s.length)
        }
        nameEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty name disables confirm and hides the clear icon, so a blank folder name
                // cannot be submitted.
                if(TextUtils.isEmpty(s)) {
                    confirmButton?.isEnabled = false
                    clearView.visibility = View.INVISIBLE
                }else {
                    confirmButton?.isEnabled = true
                    clearView.visibility = View.VISIBLE
                }
                // Any edit wipes an error message left by a failed attempt.
                tipView?.text = ""
            }
        })
        confirmButton?.setOnClickListener {
            var text = nameEdit?.text.toString()
            // Keeping the default name gets a timestamp appended
            if(text.equals(getString(CloudStringRes.default_folder_name))) {
                // For example, an unchanged default name gets the fourteen-digit timestamp
                // appended with no space.
                text = text + dateFormat.format(Date())
            }
            // When currentFile is null, the click ends here and no request is made.
            currentFile?.run {
                val target = dirId
                viewModel?.addDir(target,text) {
                    onSuccess {
                        // An exception thrown by the caller's action is only printed, so dismiss
                        // still runs.
                        try{
                            successAction?.run()
                        }catch (e : Exception) {
                            e.printStackTrace()
                        }
                        dismiss()
                    }
                    onFailedOrError { errCode, errMsg, data ->
                        if(!TextUtils.isEmpty(errMsg))
                            tipView?.text = errMsg
                        true
                    }
                }

            }

        }
    }

    override fun createContentView(): View {
        return View.inflate(context, CloudLayoutRes.dialog_add_dir, null)
    }

    override fun onKeyboardChanged() {
        // Showing the keyboard is delayed by 200 ms after the keyboard change.
        nameEdit?.postDelayed({
            showSoftInput(nameEdit)
            KeyboardStatusWatcher.log(javaClass.simpleName, "AddNewDirNewDialog.showKeyBoard()")
        }, 200)
    }

    /**
     * This is optional, and it runs only after a successful addDir.
     */
    fun setOnSuccessAction(action: Action?) {
        successAction = action
    }

    /**
     * This supplies the parent folder whose dirId the new folder is created under.
     */
    fun setTargetFolder(file: CloudDiverFile?) {
        currentFile = file
    }
}
