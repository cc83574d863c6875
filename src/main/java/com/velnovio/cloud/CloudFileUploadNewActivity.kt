/*
 * Receives one file through the launching intent, turns it into a local path on a worker thread
 * once storage permission is granted, and shows its name and type icon. Tapping upload checks
 * permission again, resolves the path if needed and opens UploadProgressDialog on the root cloud
 * directory. The dialog's result then turns the button on or off. filePath is shared between
 * worker and UI threads and is set once: resolveFilePath returns early after a path is stored.
 * onCreate and onRestart both re-run the permission check.
 */
package com.velnovio.cloud

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.common.activity.BaseActivity
import com.base.utils.FileCategoryResolver
import com.base.utils.FileUtils
import com.velnovio.base.utils.FilePathUtils
import com.velnovio.cloud.fragment.UploadProgressDialog
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import com.velnovio.utils.ThreadUtils

@Route(path = "/cloud/activityCloudFileUploadActivity")
open class CloudFileUploadNewActivity : BaseActivity() {

    /**
     * Kept so onDestroy can dismiss it; each showUploadDialog call replaces it.
     */
    private var uploadDialog: UploadProgressDialog? = null
    private var fileIcon: ImageView? = null
    private var fileName: TextView? = null
    private var uploadButton: TextView? = null
    /**
     * Written inside resolveFilePath on a worker thread and read on the UI thread. The empty start
     * value lets the first resolution run. A null path or a thrown exception leaves it empty or
     * null, so a later call tries again.
     */
    @Volatile
    private var filePath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_upload)
        
        fileIcon = findViewById(R.id.file_icon)
        fileName = findViewById(R.id.file_name)
        uploadButton = findViewById(R.id.btn_upload)
        
        val backIcon: View = findViewById(R.id.iv_back)
        backIcon.setOnClickListener { closeOnBackClick(it) }
        
        // On grant the first callback resolves the file in the background, so name and icon appear
        // before any tap. On denial the second callback offers the settings dialog.
        checkStoragePermission()
        uploadButton?.setOnClickListener { onUploadButtonClick(it) }
    }

    private fun onUploadButtonClick(v: View) {
        requestUploadPermission()
    }

    fun checkStoragePermission() {
        permissionUtils.checkWriteStorage(
            { onRetryPermissionGranted() },
            { showRetryPermissionDialog() }
        )
    }

    private fun onRetryPermissionGranted() {
        loadFileInBackground()
    }

    /**
     * Denial leaves two choices: open the system settings for this app, or close the activity.
     */
    private fun showRetryPermissionDialog() {
        showSettingDialog(
            resources.getString(R.string.permission_required_storage),
            { openSettingsOnRetry(it) },
            { finishOnRetry(it) }
        )
    }

    private fun openSettingsOnRetry(v: View) {
        permissionUtils.openAppSettings()
    }

    private fun finishOnRetry(v: View) {
        finish()
    }

    private fun loadFileInBackground() {
        ThreadUtils.executeOnWorkThread { resolveFileInBackground() }
    }

    private fun resolveFileInBackground() {
        resolveFilePath()
    }

    /**
     * With permission already held the upload dialog opens once the file is resolved; otherwise a
     * grant only resolves the file again, and the user has to tap upload a second time.
     */
    fun requestUploadPermission() {
        if (permissionUtils.hasWriteStoragePermission()) {
            ThreadUtils.executeOnWorkThread {
                resolveFilePath()
                runOnUiThread {
                    // Passes when the button is enabled or null. A button disabled for an
                    // unsupported type, or by an open dialog, blocks a second dialog. isFinishing
                    // stops the dialog from showing if the activity closed during the background
                    // work.
                    if (!isFinishing && uploadButton?.isEnabled != false) {
                        showUploadDialog()
                    }
                }
            }
        } else {
            permissionUtils.requestWriteStoragePermission(
                { onStoragePermissionGranted() },
                { showPermissionDeniedDialog() }
            )
        }
    }

    private fun onStoragePermissionGranted() {
        loadFileInBackground()
    }

    private fun showPermissionDeniedDialog() {
        showSettingDialog(
            resources.getString(R.string.permission_required_storage),
            { openAppSettings(it) },
            { finishActivity(it) }
        )
    }

    private fun openAppSettings(v: View) {
        permissionUtils.openAppSettings()
    }

    private fun finishActivity(v: View) {
        finish()
    }

    private fun closeOnBackClick(v: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        uploadDialog?.dismiss()
    }

    /**
     * Returning from the settings screen opened by the denial dialog runs the check again, so a
     * permission granted there loads the file.
     */
    override fun onRestart() {
        super.onRestart()
        checkStoragePermission()
    }

    private fun enableUploadButton() {
        uploadButton?.isEnabled = true
    }

    /**
     * Synchronized because the load path and the upload path can both run this on worker threads.
     * The second caller sees the stored path and returns at once.
     */
    @Synchronized
    private fun resolveFilePath() {
        if (!TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val fileUri = getUriFromIntent(intent)
            filePath = FilePathUtils.getPath(this, fileUri)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every attempt that gets past the guard, including ones that threw.
            AppConfig.activityHost.onFileResolved()
        }
        // Posted even after a failure; updateFileView then works with whatever filePath holds.
        runOnUiThread {
            updateFileView()
        }
    }

    private fun updateFileView() {
        val path = filePath ?: return
        fileName?.text = FileUtils.getFileNameFromUrl(path)
        fileIcon?.setImageResource(FileCategoryResolver.extensionToStringRes(path))
        val typeCode = FileUtils.getTypeCodeByExtension(path)
        // Type code 0 disables and relabels the button. That disabled state also keeps
        // requestUploadPermission from opening the dialog.
        if (typeCode == 0) {
            uploadButton?.let {
                it.isEnabled = false
                it.setBackgroundResource(R.color.rounded_button_bg_f4f4f4)
                it.setText(R.string.label_unsupported_file_type)
                it.setTextColor(ResourcesCompat.getColor(it.resources, R.color.cloud_primary_text, null))
            }
        }
    }

    private fun showUploadDialog() {
        // Disabled first so repeated taps cannot stack dialogs; onUploadCheckResult decides
        // whether it comes back.
        uploadButton?.isEnabled = false
        uploadDialog = UploadProgressDialog.createAndShow(
            this,
            CloudDiverFile.createRootDir(),
            { result -> onUploadCheckResult(result) },
            filePath
        )
    }

    /**
     * true keeps the button off with the loading label. false or null turns it back on so the user
     * can try again. Both branches post to the UI thread before touching the view.
     */
    private fun onUploadCheckResult(success: Boolean?) {
        if (success == true) {
            runOnUiThread {
                disableUploadButton()
            }
        } else {
            runOnUiThread {
                enableUploadButton()
            }
        }
    }

    private fun disableUploadButton() {
        uploadButton?.let {
            it.isEnabled = false
            it.setBackgroundResource(R.color.rounded_button_bg_f4f4f4)
            it.setText(R.string.label_loading_dialog)
            it.setTextColor(it.resources.getColor(R.color.cloud_primary_text))
        }
    }

    override fun eyeProtectColor(): Int {
        return R.color.cloud_background
    }

    fun getUriFromIntent(intent: Intent): Uri? {
        // The "uri_data" extra wins. For example, an intent carrying only CLIP_DATA with three
        // items uses item 0, and one with neither extra returns null.
        var fileUri: Uri? = intent.extras?.getParcelable("uri_data")
        // Falls back to the first clip item when no uri extra was passed
        if (fileUri == null) {
            val clipData = intent.extras?.getParcelable<ClipData>("CLIP_DATA")
            if (clipData != null && clipData.itemCount > 0) {
                fileUri = clipData.getItemAt(0).uri
            }
        }
        return fileUri
    }
}
