/*
 * Drives the in-app update. requestVersionInfo stores the server id, loads the client config
 * (falling back to a built-in menu on failure), and only after a successful load runs the version
 * check. A found update stores the download URL, APK path and forced flag and shows a dialog;
 * every other outcome reports onConfirm(false). Confirm clicks report onConfirm(true), and
 * promptUpdate then uses the stored state and dialog to download, track progress and hand the APK
 * to the system installer or to the unknown-sources settings screen.
 */
package com.valnevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.base.common.download.DownloadManagerProxy;
import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.SimpleDownloadListener;
import com.base.common.log.Logger2;
import com.base.common.utils.FileUtils;
import com.genyuan.meeting.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.ClientConfig;
import com.velnovio.data_module.enitiy.MenuBean;
import com.velnovio.data_module.enitiy.VersionUpdate;
import com.jalnelia.aclass.YKApplication;
import com.velnovio.aclass.view.UpdateDialog;
import com.jalnelia.aclass.view_model.UpdateViewModel;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

/**
 * 版本更新流程控制类, 用于管理 checkUpdate --> 弹窗提示 --> 下载安装
 */
public class UpdateInstaller {

    /**
     * onConfirm(true) means the user accepted an update; onConfirm(false) means no update dialog
     * was shown or a load failed; onCancel means the user closed the dialog.
     */
    public interface UpdateListener {
        void onConfirm(boolean ok);
        void onCancel();
    }

    private final String TAG = UpdateInstaller.class.getSimpleName();
    private Activity activity;
    private UpdateViewModel viewModel;

    private String apkUrl = "";
    /**
     * Replaced in the constructor by the app's APK directory.
     */
    private String savePath = "/sdcard/";
    private String apkPath = "";

    private UpdateListener listener;
    private UpdateDialog dialog;
    private boolean forceUpdate = false;
    private int serverId       = 1;
    private String versionName;
    private int downloadTaskId;

    public UpdateInstaller(Activity activity) {
        this.activity = activity;
        savePath = FileUtils.instance.getApkDir(activity);
        // Falls back to the field's initial value 1 when no server_id setting exists.
        serverId = YKApplication.getInstance().getIntSetting("server_id", this.serverId);
        // The cast requires an AppCompatActivity, otherwise it throws ClassCastException; the view
        // model is scoped to that activity.
        viewModel = new ViewModelProvider((androidx.appcompat.app.AppCompatActivity) activity).get(UpdateViewModel.class);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化最新客户端版本信息
     */
    public void requestVersionInfo() {
        // Read afresh rather than from the field, so a change since construction is used;
        // peekInstance must already be initialized or this throws.
        int id = YKApplication.getInstance().getIntSetting("server_id", 1);
        AppConfig2.peekInstance().setServerId(id);
        viewModel.getClientConfig(this::bindConfigCallbacks);
    }

    /**
     * 检查版本 -> 弹出对话框，或直接进行后续执行
     */
    private void fetchConfig() {
        viewModel.checkUpdate(this::bindVersionCallbacks);
    }

    /**
     * Returns null as the Kotlin Unit result, which Java callers of a Unit-returning lambda may
     * do.
     */
    private Unit bindVersionCallbacks(ResultBuilder<VersionUpdate> builder) {
        builder.setOnSuccess(this::onVersionLoaded);
        builder.setOnFailedOrError((code, msg, err) -> onVersionError(code, msg, err));
        return null;
    }

    private Boolean onVersionError(Integer code, String msg, Throwable err) {
        if (listener != null) {
            this.listener.onConfirm(false);
        }
        return false;
    }

    private Unit onVersionLoaded(VersionUpdate versionUpdate) {
        // When no upgrade is flagged, no dialog is shown and the listener just gets
        // onConfirm(false).
        if (versionUpdate.isUpgradeFlag()) {
            forceUpdate = versionUpdate.isUpgradeType();
            apkUrl = versionUpdate.getDownloadUrl();
            versionName = versionUpdate.getVersion();
            // For example a save directory "/d/apk/" and version "3.0" give "/d/apk/3.0.apk"; the
            // path is plain concatenation.
            apkPath = savePath + versionName + ".apk";
            showUpdateDialog(versionUpdate.getContent());
        } else if (listener != null) {
            listener.onConfirm(false);
        }
        return null;
    }

    /**
     * 展示弹窗并下载
     */
    public void promptUpdate() {
        // Both branches use the dialog created by showUpdateDialog, so this must only follow a
        // loaded update; the optional branch also swaps the close button into a
        // cancel-during-download action.
        if (forceUpdate) {
            restartDownload();
        } else {
            showBlockingDownloadDialog();
        }
    }

    /**
     * 展示弹窗
     * @param desc 弹窗描述
     */
    private void showUpdateDialog(String desc) {
        if (forceUpdate) {
            // 强制更新版本
            showProgressDialog(desc);
        } else {
            // 非强制更新版本
            showConfirmDialog(desc);
        }
    }

    /**
     * 可以取消的更新对话框
     * @param desc 弹窗描述
     */
    private void showConfirmDialog(String desc) {
        // Dismisses any earlier dialog so two update dialogs never stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new UpdateDialog(activity);
        dialog.setVersion(versionName);
        dialog.setInfo(desc);
        // Not cancelable, so back or outside taps do not dismiss it; the close button is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setUpdateListener(this::onOptionalConfirmClicked);
        dialog.setCloseListener(this::onCancelClicked);

        // Showing a dialog on a finishing activity would fail, so it is skipped then.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    private void onCancelClicked(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 不能取消的进度对话框
     * @param desc 弹窗描述
     */
    private void showProgressDialog(String desc) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new UpdateDialog(activity);
        dialog.setCancelable(false);
        dialog.setVersion(versionName);
        dialog.setInfo(desc);
        dialog.setUpdateListener(this::onForceConfirmClicked);
        // Hiding the close button leaves confirm as the only action for a forced update.
        dialog.setCloseVisibility(View.GONE);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 展示弹窗并等待更新结束再退出
     */
    private void showBlockingDownloadDialog() {
        dialog.showLoading();
        // Replaces the close listener set in showConfirmDialog so a close during download
        // dismisses and reports onCancel.
        dialog.setCloseListener(this::onDismissClicked);
        startDownload();
    }

    private void onForceConfirmClicked(View v) {
        if (listener != null) {
            listener.onConfirm(true);
        }
    }

    private void onDismissClicked(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onOptionalConfirmClicked(View v) {
        if (listener != null) {
            listener.onConfirm(true);
        }
    }

    /**
     * 开启异步下载任务
     */
    private void restartDownload() {
        dialog.showLoading();
        startDownload();
    }

    private Unit bindConfigCallbacks(ResultBuilder<ClientConfig> builder) {
        builder.setOnSuccess(this::onConfigLoaded);
        builder.setOnFailedOrError(this::onConfigError);
        return null;
    }

    private Unit onConfigLoaded(ClientConfig clientConfig) {
        // The config is applied before the version check starts, so the check always runs with the
        // loaded config.
        YKApplication.getInstance().applyClientConfig(clientConfig);
        fetchConfig();
        return null;
    }

    private Boolean onConfigError(Integer statCode, String msg, Throwable err) {
        // Builds a default five-entry menu so the app still has navigation when the config call
        // fails; the version check is then skipped.
        ArrayList<MenuBean> menus = new ArrayList<>();
        menus.add(new MenuBean("course",  YKApplication.getInstance().getString(R.string.main_course)));
        menus.add(new MenuBean("class",   YKApplication.getInstance().getString(R.string.str_home_grade)));
        menus.add(new MenuBean("todo",    YKApplication.getInstance().getString(R.string.str_todo)));
        menus.add(new MenuBean("netdisk", YKApplication.getInstance().getString(R.string.str_cloud)));
        menus.add(new MenuBean("my",      YKApplication.getInstance().getString(R.string.str_mine)));
        ClientConfig data = new ClientConfig(menus, "", "", null);
        YKApplication.getInstance().applyClientConfig(data);
        if (listener != null) {
            listener.onConfirm(false);
        }
        return false;
    }

    private void startDownload() {
        DebugLog.log("Alex", "apkUrl:" + apkUrl + ",savePath:" + savePath + ",saveFileName:" + apkPath);

        final boolean isFileProtected = false;
        // The returned id is kept so cancelDownload can stop this task.
        downloadTaskId = DownloadManagerProxy.INSTANCE.downloadWithResume(apkUrl, apkPath, apkPath, isFileProtected, new SimpleDownloadListener() {
            @Override
            public void onStatusChanged(DownloadInfo downloadInfo, int precent) {
                super.onStatusChanged(downloadInfo, precent);

                // Progress is only pushed while the dialog is showing, so updates after a dismiss
                // are dropped.
                if (dialog != null && dialog.isShowing()) {
                    dialog.setProgress(precent);
                }
            }

            @Override
            public void onComplete(DownloadInfo downloadInfo) {
                super.onComplete(downloadInfo);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Installation starts right after the dialog is dismissed, using the apkPath set
                // in onVersionLoaded.
                installDownloadedApk();
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, Throwable throwable) {
                super.onFailed(downloadInfo, throwable);
                if (dialog != null && dialog.isShowing()) {
                    // Only the dialog's failed state is shown; nothing here retries the download.
                    dialog.showFailed();
                }
            }
        });
    }

    public void cancelDownload() {
        DownloadManagerProxy.INSTANCE.cancel(downloadTaskId);
    }

    /**
     * 跳转到系统安装应用程序
     * @param savePath 安装包地址
     */
    public void installApk(String savePath) {
        // The path is stored before the existence check; a missing file returns silently with no
        // message.
        apkPath = savePath;
        File file = new File(savePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        int version = Build.VERSION.SDK_INT;
        LegacyLogger.info(TAG, "yttest installApk Build.VERSION.SDK_INT "+version);

        // NEW_TASK and the read grant let the system installer open the content URI from another
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(activity, "com.genyuan.meeting.fileprovider", file);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        //android 8.0
        if (version >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            ToastUtils.showBottomToast(activity, activity.getString(R.string.str_install_unknow_apk_note), Toast.LENGTH_SHORT);
            openInstallPermissionSettings();
        } else {
            // The result comes back to the activity with request code 1008; the dialog is
            // cancelled once the installer is launched.
            activity.startActivityForResult(intent, 1008);
            if (dialog != null && dialog.isShowing()) {
                this.dialog.cancel();
            }
        }
    }

    /**
     * 开启安装未知应用的权限设置
     */
    public void openInstallPermissionSettings() {
        // Any failure to open the settings screen is logged rather than thrown.
        try {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // Its result comes back to the activity with request code 1009; nothing here retries
            // the install.
            activity.startActivityForResult(intent, 1009);
        } catch (Exception ex) {
            Logger2.errorWithThrowable(TAG, "startInstallPermissionSettingActivity():", ex);
        }
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void installDownloadedApk() {
        installApk(apkPath);
    }
}
