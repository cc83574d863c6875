/*
 * Dialog that uploads a list of local files one after another into a parent cloud directory. It
 * shows per-file progress, then a final success or failure screen that closes itself after three
 * seconds. createAndShow stores the paths, parent and callback, shows the dialog and calls
 * startUpload. uploadNext advances the shared taskIndex and hands each file to uploadFile, which
 * asks the view model for upload info; the result builder routes replies back through
 * onUploadSuccess and onUploadResult, which call uploadNext again. The result callback is invoked
 * from these per-file success and failure paths.
 */
package com.velnovio.cloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.base.common.ProgressCallback;
import com.base.common.TextInterceptor;
import com.base.common.log.Logger2;
import com.google.gson.Gson;
import com.velnovio.base.encryption.Encryption;
import com.velnovio.base.extensions.DialogsKt;
import com.velnovio.cloud.CloudDrawables;
import com.velnovio.cloud.CloudIdRes;
import com.velnovio.cloud.CloudLayoutRes;
import com.velnovio.cloud.CloudStringRes;
import com.velnovio.cloud.CloudStyleIds;
import com.velnovio.cloud.viewmodel.CloudViewModel;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class UploadProgressDialog extends Dialog {

    /**
     * Upper bound on the path count for which the status line omits the file number; with more
     * paths, the line shows taskIndex + 1.
     */
    public static int minParamCount = 1;

    private ProgressBar progressBar;

    private TextView percentText;

    private TextView statusText;

    private TextView messageText;


    private ImageView iconView;

    private Context context;

    private View rootView;

    private boolean fullScreen = true;


    private Consumer<Boolean> resultCallback;


    private CloudViewModel viewModel;


    /**
     * Index into uploadPaths of the file being uploaded; startUpload sets it to -1 so the first
     * uploadNext moves it to 0.
     */
    int taskIndex = 0;
    Gson gson = new Gson();
    private String[] uploadPaths;


    private CloudDiverFile parentFile;

    public UploadProgressDialog(Context context) {
        super(context, CloudStyleIds.secondaryStyle);
        this.context = context;
        initViews();
    }

    /**
     * The setters run before show and startUpload because uploadFile reads parentFile through
     * getParentId.
     */
    public static UploadProgressDialog createAndShow(Context context, CloudDiverFile parentDir, Consumer<Boolean> checkCallback, String... params) {
        AppConfig.getInfoLogger().i("UploadProgressDialog","parentDir: "+parentDir+" args:"+params.toString());
        UploadProgressDialog dialog = new UploadProgressDialog(context);
        dialog.setParams(params);
        dialog.setParentFile(parentDir);
        dialog.setCallback(checkCallback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.startUpload();
        return dialog;
    }

    /**
     * The message is shown on the main thread, and the dismissal is queued there for three seconds
     * later.
     */
    private void showErrorAndScheduleDismiss(final String errorMessage) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> showErrorMessage(errorMessage));

        scheduleDismiss();
    }

    private void showSuccessAndScheduleDismiss() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                findViewById(CloudIdRes.progressLayoutId).setVisibility(View.GONE);
                findViewById(CloudIdRes.resultLayoutId).setVisibility(View.VISIBLE);
                messageText.setText(CloudStringRes.uploadSuccessTip);
                iconView.setImageResource(CloudDrawables.successIcon);

            }
        });
        scheduleDismiss();
    }

    private void startUpload() {
        taskIndex = -1;
        uploadNext(false, "");
    }


    private void onFailure() {
        if (resultCallback != null) {
            try {
                resultCallback.accept(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSuccess() {
        if (resultCallback != null) {
            try {
                resultCallback.accept(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showErrorMessage(final String errorMessage) {
        findViewById(CloudIdRes.progressLayoutId).setVisibility(View.GONE);
        findViewById(CloudIdRes.resultLayoutId).setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(errorMessage)) {
            messageText.setText(CloudStringRes.uploadFailedTip);
        } else {
            messageText.setText(errorMessage);
        }
        iconView.setImageResource(CloudDrawables.failureIcon);
    }

    /**
     * Success reply for the current file: reports true and moves on with isSuccess true. Returns
     * null in place of Unit.
     */
    private Unit onUploadSuccess(Object it) {
        onSuccess();
        uploadNext(true, "");
        return null;
    }

    /**
     * Code 24 hands the file to the TextInterceptor service and follows its progress: -999 reports
     * failure and ends with the error screen, other negative values are ignored, and 100 reports
     * success and moves to the next file. Any other code reports failure and moves on with
     * isSuccess false. Without a registered TextInterceptor, code 24 only updates the status line
     * and never advances.
     */
    private Boolean onUploadResult(final File file, final int code, final String errorMessage, final Throwable error) {
        if (code == 24) {
            if (uploadPaths == null || uploadPaths.length <= minParamCount) {
                statusText.setText(getContext().getResources().getString(CloudStringRes.uploadProgressPlain));
            } else {
                // Example: with three paths and taskIndex 1, the format receives "2".
                statusText.setText(getContext().getResources().getString(CloudStringRes.uploadProgressFormat, "" + (taskIndex + 1)));
            }

            if (AppConfig.getService(TextInterceptor.class) != null) {
                AppConfig.getService(TextInterceptor.class).intercept(file.getPath(), getParentId(), new ProgressCallback() {
                    @Override
                    public void onProgress(String filePath, float progress) {
                        AppConfig.getLogger().d("UploadProgressDialog","filePath: "+filePath+"ratio:"+progress);
                        if (progress == -999) {
                            onFailure();
                            showErrorAndScheduleDismiss(errorMessage);
                            return;
                        } else if (progress < 0) {
                            return;
                        }

                        updateProgress(progress);

                        if (progress == 100) {
                            onSuccess();
                            uploadNext(true, errorMessage);
                        }
                    }
                });
            }

        } else {
            onFailure();
            uploadNext(false, errorMessage);
        }
        return true;
    }

    private Unit bindBuilder(File file, ResultBuilder<?> builder) {
        builder.onSuccess(this::onUploadSuccess);
        builder.onFailure((code, errorMessage, error) -> onUploadResult(file, code, errorMessage, error));
        return null;
    }

    /**
     * Advances to the next path. Only when the index passes the end does the isSuccess flag of the
     * last step choose between the success and error screens. A null path array or an empty entry
     * ends with the error screen at once. A missing file is skipped by recursing with isSuccess
     * false, so with paths [a, b] and b missing, success on a still ends on the error screen.
     */
    private void uploadNext(boolean isSuccess, String errorMessage) {
        taskIndex += 1;
        if (uploadPaths == null) {
            showErrorAndScheduleDismiss(errorMessage);
            Logger2.error("UploadProgressDialog", "params为:" + uploadPaths);
            return;
        } else {
            AppConfig.getLogger().e("UploadProgressDialog","taskIndex:"+taskIndex+"params.length:"+uploadPaths.length);
            if (taskIndex >= uploadPaths.length) {
                AppConfig.getLogger().e("UploadProgressDialog","dialog_dismiss");
                if (isSuccess) {
                    showSuccessAndScheduleDismiss();
                } else {
                    showErrorAndScheduleDismiss(errorMessage);
                }
                return;
            }
            if (TextUtils.isEmpty(uploadPaths[taskIndex])) {
                Logger2.error("UploadProgressDialog", "params[taskIndex]为:" + uploadPaths[taskIndex]);
                showErrorAndScheduleDismiss(errorMessage);
                return;
            }
            try {
                File file = new File(uploadPaths[taskIndex]);
                if (!file.exists()) {
                    uploadNext(false, errorMessage);
                    return;
                }
                uploadFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("UploadProgressDialog", ":nextUpload过程数据异常:" + e.getMessage());
                onFailure();
                uploadNext(false, errorMessage);
            }
        }
    }

    /**
     * Validates one file before asking the view model for upload info with the parent id, name,
     * MD5 and length. An empty file or a name over 100 characters shows a tip and dismisses the
     * whole dialog, ending the batch without calling the result callback.
     */
    void uploadFile(File file) {
        if (!file.exists()) {
            AppConfig.getActionLauncher().launchByName(getContext(), file.getPath() + " not exists", 0);
            // Handle file not existing
            uploadNext(false, "");
            return;
        }
        if (file.length() == 0) {
            AppConfig.getActionLauncher().launchByName(getContext(), context.getString(CloudStringRes.emptyFileTip), 0);
            dismiss();
            return;
        }
        if (file.getName().length() > 100) {
            AppConfig.getActionLauncher().launchByName(getContext(), context.getString(CloudStringRes.fileNameTooLongTip), 0);
            dismiss();
            return;
        }

        AppConfig.getInfoLogger().i("UploadProgressDialog","parentDir: "+getParentId());

        viewModel.getUploadFileInfo(getParentId(), file.getName(), Encryption.md5OfFile(file.getPath()), file.length(), b->bindBuilder(file,b));
    }

    /**
     * The context must be an AppCompatActivity, since the view model comes from a
     * ViewModelProvider scoped to it; any other context fails the cast.
     */
    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(CloudLayoutRes.uploadDialogLayout, null);
        progressBar = rootView.findViewById(CloudIdRes.progressBarId);
        percentText = rootView.findViewById(CloudIdRes.percentTextId);
        statusText = rootView.findViewById(CloudIdRes.statusTextId);
        messageText = rootView.findViewById(CloudIdRes.messageTextId);
        iconView = rootView.findViewById(CloudIdRes.iconViewId);
        setContentView(rootView);

        viewModel = new ViewModelProvider((AppCompatActivity) context).get(CloudViewModel.class);
    }

    /**
     * The window stays non-focusable while it is shown and the system UI is hidden, and the flag
     * is cleared afterwards. Nothing is shown if the host activity is finishing.
     */
    @Override
    public void show() {
        // 为窗口设置不可获得焦点
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 准备就绪再显示
        if (this.context != null
                && this.context instanceof Activity
                && ((Activity) this.context).isFinishing()) {
            return;
        }
        super.show();
        if (this.fullScreen) {
            DialogsKt.hideSystemUi(this);
        }
        // 清除标记
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Runs on the main thread, and the bar gets the truncated integer: 42.5 sets the bar to 42 and
     * the text to "42.5%".
     */
    private void updateProgress(float progress) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress((int)progress);
                percentText.setText(progress + "%");
            }
        });

    }

    /**
     * Dismisses 3000 ms later, and only if the dialog is still showing, so a dialog already closed
     * is not dismissed twice.
     */
    private void scheduleDismiss() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppConfig.getLogger().e("UploadProgressDialog","isShowing():"+isShowing());
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 3000L, TimeUnit.MILLISECONDS);
    }

    private void setParams(String[] paths) {
        uploadPaths = paths;
    }

    /**
     * parentFile must be set first; a null parent throws here.
     */
    public int getParentId() {
        return parentFile.getDirId();
    }

    public void setCallback(Consumer callback) {
        this.resultCallback = callback;
    }

    public void setParentFile(CloudDiverFile parentDir) {
        this.parentFile = parentDir;
    }
}
