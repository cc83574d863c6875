/*
 * Checks and requests runtime permissions for audio, camera, Bluetooth and storage, reporting
 * outcomes through Callback pairs or ActivityResultCallbacks. Activity-based requests do nothing
 * when the stored context is not a ComponentActivity. Storage requests chain: the legacy
 * write-permission result feeds handleStorageResult. On Android R and later that step ignores the
 * result, checks or requests all-files access, and re-checks it when the settings screen returns.
 * PackageManager checks use the package name from AppConfig's activity host.
 */
package com.velnovio.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.base.utils.Callback;
import com.velnovio.base.extensions.ComponentActivitysKt;
import com.velnovio.base.extensions.FragmentsKt;
import com.velnovio.proxy.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

public class PermissionUtils {
    private Context context;
    //包名
    private String packageName;
    //packageManager用于查询手机内已有的权限
    private PackageManager packageManager;

    public PermissionUtils(Context context) {
        this.context = context;
        // This host package name, not the context's, is what the PackageManager checks below
        // compare against.
        packageName = AppConfig.getActivityHost().getPackageName();
        packageManager = context.getPackageManager();
    }

    private Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppConfig.getActivityHost().getPackageName(), null));
        return intent;
    }

    /**
     * The ActivityResult contents are ignored; the outcome is whatever hasAllFilesAccess reports
     * after the settings screen returns.
     */
    private void onManageStorageResult(Callback granted, Callback denied, ActivityResult result) {
        if (hasAllFilesAccess()) {
            granted.call();
        } else {
            denied.call();
        }
    }

    /**
     * result is unboxed, so it must be non-null.
     */
    private static void dispatchPermissionResult(Callback granted, Callback denied, Boolean result) {
        if (result) {
            granted.call();
        } else {
            denied.call();
        }
    }

    public boolean hasRecordAudioPermission() {
        if (context == null) {
            return false;
        }
        return (packageManager.checkPermission("android.permission.RECORD_AUDIO", packageName) == PackageManager.PERMISSION_GRANTED);
    }

    public void checkBluetoothConnect(Callback onAgree, Callback onRefuse) {
        // Agrees directly when the permission is granted, otherwise requests it
        boolean notGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
        if (!notGranted) {
            onAgree.call();
        } else {
            requestBluetoothConnect(onAgree, onRefuse);
        }
    }

    public void checkWriteStorage(Callback onAgree, Callback onRefuse) {
        if (hasWriteStoragePermission()) {
            onAgree.call();
        } else {
            requestWriteStoragePermission(onAgree, onRefuse);
        }
    }

    public boolean hasWriteStoragePermission() {
        if (context == null) {
            return false;
        }
        boolean writePermissionGranted = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED;
        // Before R only the legacy WRITE_EXTERNAL_STORAGE grant counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return writePermissionGranted;
        }

        // From R on, all-files access is required. If the legacy permission is granted as well,
        // the answer is immediate; otherwise a real write probe decides.
        boolean allFilesGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasAllFilesAccess();
        if (!allFilesGranted) {
            return false;
        }

        if (writePermissionGranted && allFilesGranted) {
            return true;
        }

        return canWriteToStorage();
    }

    public boolean hasCameraPermission() {
        if (context == null) {
            return false;
        }
        return (packageManager.checkPermission("android.permission.CAMERA", packageName) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Below R there is no all-files permission, so access counts as granted.
            return android.os.Environment.isExternalStorageManager();
        }
        return true;
    }

    public void openAppSettings() {
        if (context == null) {
            return;
        }
        // A failure to open settings is logged and otherwise ignored.
        try {
            context.startActivity(buildAppSettingsIntent());
        } catch (Exception e) {
            AppConfig.getLogSink().log("PermissionUtils", "jumpPermissionRequest:", e);
        }
    }

    /**
     * Returns false on every path; the outcome arrives only through the callbacks. On R and later,
     * missing access opens the settings screen and requestStorageCallback runs on return. If the
     * context is not a ComponentActivity, no callback fires, and an exception while launching
     * calls granted.
     */
    public boolean requestAllFilesAccess(boolean hasPermission, final Callback granted, final Callback denied, final ActivityResultCallback<ActivityResult> requestStorageCallback) {

        // hasPermission decides the outcome only below R; from R on it is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (hasPermission) {
                granted.call();
            } else {
                denied.call();
            }
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (hasAllFilesAccess()) {
                granted.call();
            } else {
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    // The intent targets the context's own package.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    Context context = this.context;
                    if (context instanceof ComponentActivity) {
                        ComponentActivitysKt.startActivityForResult((ComponentActivity) context, intent, requestStorageCallback);
                    }
                    return false;
                } catch (Exception e) {
                    AppConfig.getLogSink().log("PermissionUtils", "onRequestStorageResult:", e);
                    granted.call();
                    return false;
                }
            }
            return false;
        }
        granted.call();
        return false;
    }


    public void requestRecordAudio(ActivityResultCallback<Boolean> onRequestResult) {
        Context ctx = this.context;
        if (ctx instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermissions((ComponentActivity) ctx, "android.permission.RECORD_AUDIO", onRequestResult);
        }
    }

    public void requestBluetoothConnect(Callback granted, Callback denied) {
        Context ctx = this.context;
        if (ctx instanceof ComponentActivity) {
            // Adapts the Boolean result to the granted/denied callback pair.
            ComponentActivitysKt.requestPermissions((ComponentActivity) ctx, Manifest.permission.BLUETOOTH_CONNECT, result -> dispatchPermissionResult(granted, denied, result));
        }
    }

    public void requestCamera(ActivityResultCallback<Boolean> onRequestResult) {
        Context ctx = this.context;
        if (ctx instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermissions((ComponentActivity) ctx, "android.permission.CAMERA", onRequestResult);
        }
    }

    @Deprecated
    public void requestWriteStorageLegacy(ActivityResultCallback<Boolean> onRequestResult) {
        Context ctx = this.context;
        if (ctx instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermissions((ComponentActivity) ctx, "android.permission.WRITE_EXTERNAL_STORAGE", onRequestResult);
        }
    }

    public void requestWriteStoragePermission(Callback onAgree, Callback onRefuse) {
        Context ctx = this.context;
        if (ctx instanceof ComponentActivity) {
            // Routes the outcome through handleStorageResult, so on R and later all-files access
            // decides the final callback.
            ComponentActivitysKt.requestPermissions((ComponentActivity) ctx, "android.permission.WRITE_EXTERNAL_STORAGE", result -> onWriteStorageResult(onAgree, onRefuse, result));
        }
    }

    public boolean canWriteToStorage() {
        // Deletes any existing test.txt in the session directory, recreates it and writes one
        // byte. Any exception yields false, and on success the file is left in place.
        File file = new File(AppConfig.getSessionInfo().getDirectory(), "test.txt");
        boolean canTrue = false;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            if (file.exists() && file.canWrite()) {
                // The stream is closed once the probe byte is written.
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(11);
                    stream.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canTrue;
    }

    private void onWriteStorageResult(Callback onAgree, Callback onRefuse, Boolean result) {
        handleStorageResult(result, onAgree, onRefuse);
    }

    public boolean handleStorageResult(boolean granted, Callback onAgree, Callback onRefuse) {
        // The all-files settings result is mapped back to onAgree or onRefuse by re-checking
        // access.
        return requestAllFilesAccess(granted, onAgree, onRefuse, result -> onManageStorageResult(onAgree, onRefuse, result));
    }

    public void requestWriteStorageFromFragment(Fragment fragment, Callback onAgree, Callback onRefuse) {
        // The permission request runs on the fragment, but any follow-up all-files screen opens
        // only if this object's context is a ComponentActivity.
        FragmentsKt.requestPermissions(fragment, "android.permission.WRITE_EXTERNAL_STORAGE", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                handleStorageResult(result, onAgree, onRefuse);
            }
        });
    }
}
