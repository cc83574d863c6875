/*
 * Downloads a course's recorded playback file to local storage, then hands the course to the
 * course screen through the router. onCreate reads the course and uid extras and names the local
 * file after the MD5 of the record URL. It then starts the chain checkStoragePermission →
 * requestPlaybackData, which either reuses an existing file through openDownloadedCourse or calls
 * startDownload. Download callbacks drive the progress bar and open the course on completion. A
 * failure, lost network, denied permission or low disk switches the screen to a retry state or a
 * dialog. downloadTaskId is shared with cancelDownloadTask, which back press, the failed state and
 * onDestroy all call.
 */
package com.jalnelia.aclass.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.download.DownloadManagerProxy;
import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.BaseDownloadListener;
import com.base.view.BaseDialog;
import com.didiglobal.booster.instrument.ShadowToast;
import com.genyuan.meeting.R;
import com.velnovio.base.encryption.Encryption;
import com.velnovio.base.utils.BroadCastUtils;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.utils.NetworkUtils;
import com.valnevik.utils.CacheManager;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.NetworkChangeReceiver;
import com.valnevik.utils.PxxAppCacheManager;
import com.valnevik.utils.SingleClickListener;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.math.BigDecimal;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Registered with ARouter under this path, so other screens open it by route rather than by class.
 */
@Route(path = "/pxx/activity/LoadPlaybackActivity")
public class LoadPlaybackActivity extends AppBaseActivity implements CustomAdapt {
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected ImageView statusIcon;
    protected TextView statusText;
    /**
     * Tappable area visible only in the failed state; each tap re-runs checkStoragePermission, and
     * SingleClickListener is used for the taps.
     */
    private View retryView;
    /**
     * Course read from the "ConnectCourse" extra; its record info supplies the URL and size, and
     * after download it receives the local replay file path.
     */
    private ConnectCourse courseInfo;
    /**
     * Stays null when the record URL is empty in onCreate, and requestPlaybackData then returns
     * without loading anything.
     */
    private File localFile;
    /**
     * Id returned by DownloadManagerProxy.download; it keeps its default 0 until a download
     * starts, and cancelDownloadTask passes it either way.
     */
    private int downloadTaskId;
    /**
     * The dialog fields keep only the latest instance; each show method dismisses a still-showing
     * one before building a new one, so copies do not stack.
     */
    private BaseDialog interruptDialog;
    private BaseDialog lowDiskDialog;
    private BaseDialog permissionDialog;

    private final String TAG = "LoadPlaybackActivity";
    /**
     * Forwarded unchanged to the course screen as "my_uid"; it is 88888888 when the intent lacks
     * that extra.
     */
    private int myUid;

    // 检查磁盘空间是否足够
    private boolean hasEnoughStorage() {
        // The requirement is the record size plus CacheManager.cacheLimitBytes, summed as
        // BigDecimal and compared with what FileUtils.getTotalSpace returns. For example, with 500
        // available, a size of 300 and a limit of 250, the need is 550. Since 500 is less than
        // 550, the low-disk dialog shows and false is returned.
        long availableSpace = FileUtils.getTotalSpace(getApplicationContext());
        BigDecimal needCaches = new BigDecimal(courseInfo.getCourseInfo().getCourseRecordInfo().getRecord_size())
                .add(new BigDecimal(CacheManager.cacheLimitBytes));
        BigDecimal availableCaches = new BigDecimal(availableSpace);
        // compareTo yields -1 only when available is strictly smaller, so exactly equal space
        // counts as enough.
        if (availableCaches.compareTo(needCaches) == -1) {
            showLowDiskDialog();
            return false;
        }
        return true;
    }

    /**
     * Entry point of every load attempt; the retry view, the network-available broadcast and the
     * interrupt dialog's cancel button call it again. With write permission it goes straight to
     * requestPlaybackData. Without it, the failed state is shown first so the retry view stays
     * usable, and then a dialog asks for the permission.
     */
    private void checkStoragePermission() {
        if (getPermissionUtils().hasWriteStoragePermission()) {
            requestPlaybackData();
        } else {
            showLoadFailedState();
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = new BaseDialog.Builder(LoadPlaybackActivity.this, R.style.CommonDialog).setTitle(getString(R.string.open_store_perm)).setMessage(getString(R.string.if_open_store_perm)).setNegativeText(getString(R.string.str_cancle)).setPositiveText(getString(R.string.str_sure)).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    // Gives the permission helper two callbacks: the first re-runs
                    // requestPlaybackData, the second handles refusal.
                    getPermissionUtils().requestWriteStoragePermission(() -> retryPlaybackRequest(), () -> onPermissionDenied());
                }

                private void retryPlaybackRequest() {
                    requestPlaybackData();
                }

                private void onPermissionDenied() {
                    showLoadFailedState();
                    // The rationale flag decides which message the settings dialog shows; both
                    // variants offer the same two buttons, one opening the app settings and the
                    // other calling finish().
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(LoadPlaybackActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LegacyLogger.info("DownloadPlaybackCourse", "yttest onRequestPermissionsResult shouldShow:" + shouldShow);
                    if (shouldShow) {
                        showSettingDialog(getString(R.string.str_course_need_storage), view -> openSettingsForStorage(view), v -> exitForStorage(v));
                    } else {
                        showSettingDialog(getString(R.string.str_course_need_storage_refuse), view -> openSettingsForRefused(view), v -> exitForRefused(v));
                    }
                }

                private void openSettingsForStorage(View view) {
                    getPermissionUtils().openAppSettings();
                }

                private void exitForStorage(View v) {
                    finish();
                }

                private void openSettingsForRefused(View view) {
                    getPermissionUtils().openAppSettings();
                }

                private void exitForRefused(View v) {
                    finish();
                }
            }).build();
            permissionDialog.show();
        }
    }

    private void clearCache() {
        // The success toast is posted with runOnUiThread, so it reaches the UI thread whichever
        // thread runs the clearing.
        PxxAppCacheManager.INSTANCE.clearAllCache(LoadPlaybackActivity.this);
        runOnUiThread(() -> showClearCacheSuccess());
    }

    private void startDownload(String url) {
        // Cache is pruned before the space check so that freed space counts. If hasEnoughStorage
        // fails, the low-disk dialog is left showing, no download starts and downloadTaskId keeps
        // its old value.
        CacheManager.autoClearCache();
        showLoadingState();
        if (hasEnoughStorage()) {
            // Writes to localFile's path, the same path requestPlaybackData later checks with
            // exists() to skip downloading.
            downloadTaskId = DownloadManagerProxy.INSTANCE.download(url, localFile.getPath(), new BaseDownloadListener() {
                @Override
                public void onProgress(DownloadInfo downloadInfo, int progresss, int downSize) {
                    super.onProgress(downloadInfo, progresss, downSize);
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                }

                @Override
                public void onStatusChanged(DownloadInfo downloadInfo, int progress) {
                    super.onStatusChanged(downloadInfo, progress);
                    // The value goes to the bar unchanged, so it is expected in the 0–100 range
                    // set by setMax(100) in onCreate.
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                }

                @Override
                public void onComplete(DownloadInfo downloadInfo) {
                    super.onComplete(downloadInfo);
                    openDownloadedCourse();
                }

                @Override
                public void onFailed(DownloadInfo downloadInfo, Throwable throwable) {
                    super.onFailed(downloadInfo, throwable);
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                    // After a failure, free space below 300 (as FileUtils.getAvailableSpace
                    // reports it) is treated as a disk problem and shows the low-disk dialog. Any
                    // other failure shows a toast and the retry state.
                    if (FileUtils.getAvailableSpace() < 300L) {
                        showLowDiskDialog();
                    } else {
                        ToastUtils.showBottomToast(LoadPlaybackActivity.this, getString(R.string.download_course_failure), 0);
                        showLoadFailedState();
                    }
                }
            });
        }
    }

    /**
     * Checks the same 300 threshold again before opening. An existing file's absolute path is
     * written into the record info as the replay file, the course route opens with the uid and the
     * updated course, and this screen finishes. A missing file leaves the screen unchanged.
     */
    private void openDownloadedCourse() {
        if (FileUtils.getAvailableSpace() < 300L) {
            showLowDiskDialog();
            return;
        }
        if (localFile != null && localFile.exists()) {
            courseInfo.getCourseInfo().getCourseRecordInfo().setReplay_file(localFile.getAbsolutePath());
            ARouter.getInstance().build("/pxx/activity/CourseActivity").withInt("my_uid", myUid).withSerializable("courseInfo", courseInfo).navigation();
            finish();
        }
    }

    private void showClearCacheSuccess() {
        ShadowToast.show(Toast.makeText(this, getString(R.string.str_clear_cache_ok), Toast.LENGTH_SHORT));
    }

    private void onExitClick(View v) {
        // Confirm button of the interrupt dialog; the download was already cancelled when that
        // dialog opened.
        finish();
        interruptDialog.dismiss();
    }

    private void onRetryPermissionClick(View v) {
        // Cancel button of the interrupt dialog: since opening the dialog cancelled the download,
        // the load restarts from the permission check.
        checkStoragePermission();
        interruptDialog.dismiss();
    }

    /**
     * Both low-disk buttons close the screen, so playback has to be opened again after the cache
     * is cleared.
     */
    private void onLowDiskClearClick(View v) {
        clearCache();

        lowDiskDialog.dismiss();
        finish();
    }

    private void onLowDiskCancelClick(View v) {
        lowDiskDialog.dismiss();
        finish();
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for CONNECTIVITY_ACTION through BroadCastUtils with a permission string,
        // delivering events to networkReceiver.
        BroadCastUtils.INSTANCE.registerReceiver(this, networkReceiver, filter, "com.genyuan.meeting.SECURITY_PXX100");
    }

    /**
     * Returns silently when the course id is empty or localFile is null. An existing file is
     * reused without any network use. Otherwise an empty record URL shows the failed state and a
     * non-empty one starts the download.
     */
    private void requestPlaybackData() {
        if (TextUtils.isEmpty(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId())) {
            LegacyLogger.debug(TAG, "requestPlaybackData error courseid is null");
            return;
        }

        if (localFile == null) {
            return;
        }
        if (localFile.exists()) {
            openDownloadedCourse();
        } else {
            if (TextUtils.isEmpty(courseInfo.getCourseInfo().getCourseRecordInfo().getRecord_url())) {
                showLoadFailedState();
                return;
            }
            startDownload(courseInfo.getCourseInfo().getCourseRecordInfo().getRecord_url());
        }
    }

    private void showLoadingState() {
        statusText.setText(getString(R.string.str_file_loading));
        statusIcon.setImageResource(R.drawable.img_startup);
        retryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    private void showLoadFailedState() {
        // The running download is cancelled first, so nothing reports progress into the hidden
        // bar. The progress is also reset to 0% so the next attempt starts from zero.
        cancelDownloadTask();
        retryView.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText("0%");
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        // The message and icon tell a connected-but-failed load apart from a missing network.
        if (NetworkUtils.isNetworkConnected(this)) {
            statusText.setText(getString(R.string.playback_load_failed));
            statusIcon.setImageResource(R.drawable.ic_load_failed);
        } else {
            statusText.setText(getString(R.string.str_net_exception));
            statusIcon.setImageResource(R.drawable.ic_grey_net_exception);
        }
    }

    /**
     * Loss of network moves the screen to the failed state; a returning network restarts the whole
     * load from checkStoragePermission.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver.NetworkListener() {
        @Override
        public void onNetworkUnavailable() {
            showLoadFailedState();
        }

        @Override
        public void onNetworkAvailable() {
            checkStoragePermission();
        }
    });

    private void showInterruptDialog() {
        // Cancels the download as soon as the dialog opens, so both choices begin from a stopped
        // transfer: confirm exits, cancel restarts the load.
        cancelDownloadTask();
        if (interruptDialog != null && interruptDialog.isShowing()) {
            interruptDialog.dismiss();
        }
        interruptDialog = new BaseDialog(LoadPlaybackActivity.this, R.style.CommonDialog);
        interruptDialog.setMessage(getString(R.string.confirm_interrupt_download));
        interruptDialog.setConfirmClickListener(v -> onExitClick(v));
        interruptDialog.setCancelClickListener(v -> onRetryPermissionClick(v));
        interruptDialog.show();
    }

    private void showLowDiskDialog() {
        if (lowDiskDialog != null && lowDiskDialog.isShowing()) {
            lowDiskDialog.dismiss();
        }
        // The positive button clears the app cache and finishes; the negative button just
        // finishes.
        lowDiskDialog = new BaseDialog.Builder(LoadPlaybackActivity.this, R.style.CommonDialog).setTitle(getString(R.string.low_disk_not_playback)).setMessage(getString(R.string.go_setting_management_disk)).setPositiveText(getString(R.string.str_clear_cache)).setPositiveListener(v -> onLowDiskClearClick(v)).setNegativeListener(v -> onLowDiskCancelClick(v)).build();
        lowDiskDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and fullscreen while the file downloads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_playback);
        registerNetworkReceiver();
        progressBar = findViewById(R.id.v_progress);
        statusIcon = findViewById(R.id.iv_mark);
        statusText = findViewById(R.id.tv_load_status);
        findViewById(R.id.v_back).setOnClickListener(v -> onBackClick(v));
        retryView = findViewById(R.id.v_retry);
        retryView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                checkStoragePermission();
            }
        });
        progressText = findViewById(R.id.tv_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressText.setText("0%");
        // The intent must carry a ConnectCourse under "ConnectCourse"; it is dereferenced here and
        // later without null checks.
        courseInfo = (ConnectCourse) getIntent().getSerializableExtra("ConnectCourse");
        myUid = getIntent().getIntExtra("my_uid", 88888888);
        String courseId = courseInfo.getCourseInfo().getCourseRecordInfo().getRecord_url();
        if (!TextUtils.isEmpty(courseId)) {
            // Naming by the MD5 of the record URL maps the same recording to the same file, which
            // lets a later visit reuse it.
            String fileName = Encryption.md5OfString(courseId);
            localFile = new File(FileUtils.getCrashLogDir(), fileName);
        }

        // Starts the first load attempt once the views and localFile are ready.
        checkStoragePermission();

        // This observer clears permissionDialog at destroy; the onDestroy override below handles
        // the other two dialogs.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    permissionDialog = null;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any transfer still tied to this screen before the dialogs are released.
        cancelDownloadTask();
        if (lowDiskDialog != null) {
            if (lowDiskDialog.isShowing()) {
                lowDiskDialog.dismiss();
            }
            lowDiskDialog = null;
        }
        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }
    }

    private void onBackClick(View v) {
        showInterruptDialog();
    }

    private void cancelDownloadTask() {
        // Also reached before any download has started, in which case the id is still 0.
        DownloadManagerProxy.INSTANCE.cancel(downloadTaskId);
    }

    @Override
    public float getScreenSizeInDp() {
        return getSizeInDp();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 720.0f;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showInterruptDialog();
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


}
