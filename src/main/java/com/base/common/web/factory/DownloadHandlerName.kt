/*
 * Runs a subclass's download only after the storage-write permission check passes. On refusal it
 * shows a dialog that offers to open the app settings. onFactoryReady starts the flow and lazily
 * creates one permission helper, which the settings button reuses later. The dialog is built on
 * the UI thread and replaces any dialog still showing. One shared lifecycle observer dismisses it
 * if the context's owner is destroyed first.
 */
package com.base.common.web.factory

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.common.AppStyles
import com.base.common.StringIds
import com.base.common.web.H5CallHandler
import com.base.view.BaseDialog
import com.common.entity.DownLoadHandlerBean
import com.velnovio.utils.PermissionUtils
import com.velnovio.utils.ThreadUtils

abstract class DownloadHandlerName(
    context: Context?,
    val bean: DownLoadHandlerBean?,
    responseCallback: H5CallHandler,
) : DownloadHandlerBase(context, responseCallback) {
    private var dialog: BaseDialog? = null
    private var downloader: PermissionUtils? = null
    /**
     * Registered only while a dialog is shown. It closes that dialog when the owning lifecycle
     * ends, so the dialog does not outlive the screen.
     */
    private val destroyObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            if (dialog?.isShowing == true) dialog?.dismiss()
        }
    }
    override fun onFactoryReady() {
        // Created once and kept, so onConfirmClick opens settings through the same helper that ran
        // the check.
        if (downloader == null) downloader = PermissionUtils(context)
        downloader?.checkWriteStorage({ runDownload() }) { onDownloadFailed() }
    }

    /**
     * 下载方法
     */
    abstract fun download()

    /**
     * 运行下载操作
     */
    private fun runDownload() {
        download()
    }

    /**
     * 检查未通过时
     */
    private fun onDownloadFailed() {
        showMessage(context?.getString(StringIds.permissionDenied) ?: "")
    }

    /**
     * 发出 dialog 消息
     *
     * @param msg 消息文
     */
    private fun showMessage(msg: String) {
        // The dialog must be created on the UI thread. This posts the work there, whatever thread
        // the permission result arrives on.
        ThreadUtils.runOnUiThread { showDialog(msg) }
    }

    private fun showDialog(msg: String) {
        // A repeated denial replaces the visible dialog instead of stacking a second one on top.
        if (dialog?.isShowing == true) dialog?.dismiss()
        dialog = BaseDialog.Builder(context, AppStyles.dialogStyle)
            .setTitle(msg)
            .setPositiveText(context?.getString(StringIds.dialogConfirm))
            .setPositiveListener { onConfirmClick() }
            .setNegativeListener { onCancelClick() }
            .build()
        dialog?.setOnDismissListener { closed ->
            // Only the current dialog's dismissal drops the observer.
            if (closed === dialog) (context as? LifecycleOwner)?.lifecycle?.removeObserver(destroyObserver)
        }
        dialog?.show()
        context?.let {if (it is LifecycleOwner) {
            // One shared observer is registered (re-adding it is a no-op) and removed when the
            // dialog is dismissed, so handlers do not pile up on the owner.
            it.lifecycle.addObserver(destroyObserver)
        }}
    }

    private fun onConfirmClick() {
        dialog?.dismiss()
        // Sends the user to the app's system settings to grant the storage permission by hand.
        downloader?.openAppSettings()
    }

    private fun onCancelClick() {
        dialog?.dismiss()
        Toast.makeText(context, context?.getString(StringIds.cancelTip), Toast.LENGTH_LONG).show()
    }
}
