/*
 * Connects page requests in a WebView to Android. Console output goes to the log, and load
 * progress goes to an optional listener. File-chooser requests are served through the FilePicker
 * service. Web permission requests are granted once the matching runtime permission is held. A
 * chooser request stores filePathCallback, checks storage permission, then picks one picker from
 * the accept types; its result comes back through handleActivityResult or onChooserResult, which
 * deliver URIs or null to that callback. Permission requests go camera first, then audio, then
 * grant every requested resource, and a runtime denial shows a dialog that can open the app
 * settings.
 */
package com.base.common.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.base.common.AppStyles
import com.base.common.StringIds
import com.base.common.log.Logger2
import com.base.common.utils.FileUtils
import com.base.common.web.listener.WebViewCallback
import com.base.view.BaseDialog
import com.didiglobal.booster.instrument.ShadowToast
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.FilePicker
import com.velnovio.utils.PermissionUtils
import com.velnovio.utils.ThreadUtils
import java.io.File

open class BridgeChromeClient(private var context: Context?) : WebChromeClient() {
    // 权限帮助类
    private var permissionHelper: PermissionUtils? = null

    /**
     * Held from onShowFileChooser until a picker result or a storage denial feeds it; the denial
     * path also clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null //文件选择（H5调起） 结果回传


    /**
     * Only one permission dialog is tracked; building a new one first dismisses a dialog that is
     * still showing.
     */
    private var dialog: BaseDialog? = null

    // web加载进度监听
    private var progressListener: WebViewCallback? = null

    /**
     * Created from the context on first use and reused afterwards, so every permission check
     * shares one helper.
     */
    fun getPermissionHelper(): PermissionUtils {
        if (permissionHelper == null) {
            permissionHelper = PermissionUtils(this.context)
        }
        return permissionHelper!!
    }

    /**
     * Errors go to the error log and every other level to warn; returning false leaves WebView's
     * default console handling in place.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = ("onConsoleMessage:" + consoleMessage.messageLevel() + System.lineSeparator()
                + consoleMessage.message() + "    " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber())
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger2.error("WebViewBridgeUtils", message)
        } else {
            Logger2.warn("WebViewBridgeUtils", message)
        }
        return false
    }

    // region 加载管理

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        DebugLog.log("PxxWebViewClient", "onProgressChanged:newProgress:$newProgress")
        // Forwarded after the base class has run; nothing is sent until setProgressListener
        // supplies a listener.
        progressListener?.onProgress(newProgress)
    }

    // endregion

    // region 文件处理

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Returning true tells WebView this client handles the chooser, so the stored callback is
        // what later receives the result; it is saved before the permission check so that both the
        // granted and the denied paths can reach it.
        val acceptTypes = fileChooserParams.getAcceptTypes()
        this.filePathCallback = filePathCallback
        getPermissionHelper().checkWriteStorage({ onAcceptTypes(acceptTypes) }, { onStoragePermissionDenied() })

        return true
    }

    private fun onAcceptTypes(acceptTypes: Array<String>) {
        handleFileChooserPermissions(acceptTypes)
    }

    private fun onStoragePermissionDenied() {
        // Null reports a cancelled choice to WebView; the field is then cleared so the used
        // callback is not called again.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        context?.getString(StringIds.uploadFileNeedStorage)?.let { showPermissionDialog(it) }
    }

    // 根据 acceptTypes 选择对应的选择器
    private fun handleFileChooserPermissions(acceptTypes: Array<String>) {
        // The count from FilePicker picks the picker: 0 uses pickCamera, 1 pickMedia, 2
        // pickDocument, 3 pickImage, and any other value falls back to pickFile.
        val permissionResult = AppConfig.getService(FilePicker::class.java).countPermissions(acceptTypes)
        when (permissionResult) {
            0 -> launchFilePicker()
            1 -> launchVideoPicker()
            2 -> launchAudioPicker()
            3 -> launchImagePicker()
            else -> launchDefaultPicker(context)
        }
    }

    private fun launchFilePicker() {
        AppConfig.getService(FilePicker::class.java).pickCamera(context, 3, false) { onFilePickerResult(it) }
    }

    private fun onFilePickerResult(activityResult: ActivityResult) {
        handleActivityResult(activityResult)
    }

    private fun launchVideoPicker() {
        AppConfig.getService(FilePicker::class.java).pickMedia(context, 3, false) { onVideoPickerResult(it) }
    }

    private fun onVideoPickerResult(activityResult: ActivityResult) {
        handleActivityResult(activityResult)
    }

    private fun launchAudioPicker() {
        AppConfig.getService(FilePicker::class.java).pickDocument(context, 3, false) { onAudioPickerResult(it) }
    }

    private fun onAudioPickerResult(activityResult: ActivityResult) {
        handleActivityResult(activityResult)
    }

    private fun launchImagePicker() {
        AppConfig.getService(FilePicker::class.java).pickImage(context, 3, false) { onImagePickerResult(it) }
    }

    private fun onImagePickerResult(activityResult: ActivityResult) {
        handleActivityResult(activityResult)
    }

    private fun launchDefaultPicker(context: Context?) {
        // Only this fallback sends its result to onChooserResult, which reads file paths instead
        // of URIs from the returned Intent.
        AppConfig.getService(FilePicker::class.java).pickFile(context) { result -> onChooserResult(context, result) }
    }

    private fun onChooserResult(context: Context?, activityResult: ActivityResult) {
        val data = activityResult.getData()
        // Only an OK result that carries data delivers files; a CANCELED result is handled below
        // by passing null.
        if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
            try {
                // Picked files arrive as path strings under the "paths" extra; a missing or empty
                // list returns early.
                val stringArrayListExtra = data.getStringArrayListExtra("paths")
                if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
                    return
                }
                // Each path is turned into a URI with FileUtils.getFileUri, in order; for two
                // paths the array gets two slots, and an entry stays null when context is null.
                val ret: Array<Uri?> = arrayOfNulls(stringArrayListExtra.size)
                var i = 0
                while (i < stringArrayListExtra.size) {
                    val file = File(stringArrayListExtra[i])
                    ret[i] = context?.let { FileUtils.getFileUri(file, it) }
                    i++
                }
                filePathCallback?.onReceiveValue(ret as Array<Uri>)
            } catch (e: Exception) {
                // Any exception while building the URIs is only printed.
                e.printStackTrace()
            }
        }

        if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
        }
    }

    /**
     * Open so subclasses can change how picker results become URIs; the parsing of the returned
     * Intent is left to FilePicker.parseUris.
     */
    open fun handleActivityResult(activityResult: ActivityResult) {
        val data = activityResult.getData()
        if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
            try {
                val uris: Array<Uri?> = AppConfig.getService(FilePicker::class.java).parseUris(context, data)

                filePathCallback?.onReceiveValue(uris as Array<Uri>)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
        }
    }

    // endregion

    // region 权限处理

    fun showPermissionDialog(msg: String) {
        // Building the dialog is posted to the UI thread, so this can be called from any
        // permission result callback.
        ThreadUtils.runOnUiThread{  buildPermissionDialog(msg) }
    }

    private fun buildPermissionDialog(msg: String) {
        // A dialog that is still showing is dismissed first, so a second message replaces it
        // rather than stacking on top.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        // Needs a non-null context because of context!!; the positive button leads to the app
        // settings and the negative one shows a permission-denied toast.
        dialog = BaseDialog.Builder(context, AppStyles.permissionDialog)
                .setTitle(msg)
                .setPositiveText(context!!.getString(StringIds.openSettings))
                .setOnPositiveClick{onDialogPositive(it) }
                .setOnNegativeClick{ onDialogNegative(it) }
                .build()
        dialog?.show()
    }

    private fun onDialogNegative(view: View) {
        dialog?.dismiss()
        if (context != null) {
            ShadowToast.show(Toast.makeText( context, context!!.getString(StringIds.permissionDenied), Toast.LENGTH_LONG))
        }
    }

    open fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    private fun onDialogPositive(view: View) {
        dialog?.dismiss()
        // Sends the user to the system settings page for this app to grant the permission by hand.
        getPermissionHelper().openAppSettings()
    }

    /**
     * 我们要根据 request.getResources() 分别申请权限
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        handleResourceRequest(request)
    }

    private fun handleResourceRequest(request: PermissionRequest) {
        val arr = request.getResources()
        DebugLog.log("WebViewBridgeUtils", "$arr")
        // Video capture is checked across the whole array first, so the camera path is chosen even
        // when audio is listed earlier; the loop then handles the remaining resources in array
        // order.
        if (arr.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            // 请求摄像头权限
            requestCameraPermission(request)
            return
        }
        // The first matching resource decides; protected media ID and MIDI sysex need no runtime
        // permission here and are granted at once.
        for (str in arr) {
            if (TextUtils.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, str)) {
                // 请求摄像头权限
                requestCameraPermission(request)
                return
            } else if (TextUtils.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE, str)) {
                // 请求录音权限
                requestAudioPermission(request)
                return
            } else if (TextUtils.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, str)) {
                request.grant(request.getResources())
                return
            } else if (TextUtils.equals(PermissionRequest.RESOURCE_MIDI_SYSEX, str)) {
                request.grant(request.getResources())
                return
            }
        }
    }

    /**
     * Runs once the camera is available; a page that asked for [VIDEO_CAPTURE, AUDIO_CAPTURE]
     * still needs the microphone, so it goes on to the audio check before anything is granted.
     */
    private fun grantAfterCamera(request: PermissionRequest) {
        if (request.getResources().contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            requestAudioPermission(request)
        } else {
            // Grants every resource the page listed, not only the camera.
            request.grant(request.getResources())
        }
    }

    private fun requestCameraPermission(request: PermissionRequest) {
        if (getPermissionHelper().hasCameraPermission()) {
            grantAfterCamera(request)
        } else {
            // The request object is kept in the lambda so it can be granted once the user answers
            // the system prompt.
            getPermissionHelper().requestCamera { isGrant: Boolean -> onCameraPermissionResult(request, isGrant) }
        }
    }

    /**
     * On denial, a dialog explains that the camera is needed; with a null context nothing is
     * shown.
     */
    private fun onCameraPermissionResult(request: PermissionRequest, isGrant: Boolean) {
        if (isGrant) {
            grantAfterCamera(request)
        } else {
            if (context != null) {
                val message = context!!.getString(StringIds.uploadFileNeedCamera)
                showPermissionDialog(message)
            }
        }
    }

    /**
     * Final step of both chains: a grant happens here only once record-audio permission is held.
     */
    private fun requestAudioPermission(request: PermissionRequest) {
        if (getPermissionHelper().hasRecordAudioPermission()) {
            request.grant(request.getResources())
        } else {
            getPermissionHelper().requestRecordAudio { isGrant: Boolean -> onAudioPermissionResult(request, isGrant) }
        }
    }

    /**
     * Mirrors the camera result handler, but with the audio message and a direct grant of all
     * listed resources.
     */
    private fun onAudioPermissionResult(request: PermissionRequest, isGrant: Boolean) {
        if (isGrant) {
            request.grant(request.getResources())
        } else {
            if (context != null) {
                val message = context!!.getString(StringIds.uploadFileNeedAudio)
                showPermissionDialog(message)
            }
        }
    }

    // endregion

    fun setProgressListener(progressListener: WebViewCallback?) {
        // Passing null stops the progress forwarding.
        this.progressListener = progressListener
    }

    companion object
}
