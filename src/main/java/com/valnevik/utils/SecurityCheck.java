/*
 * Detects emulators from android.os.Build fields and rooted devices from su binaries, and shows a
 * bottom toast when either is found. The root check reads the file system, so checkRootAsync runs
 * it on a background thread and posts the toast back to the UI thread. showEmulatorWarning runs
 * entirely on the calling thread.
 */
package com.valnevik.utils;

import android.content.Context;
import android.os.Build;

import com.genyuan.meeting.R;
import com.velnovio.utils.ThreadUtils;

import java.io.File;

public class SecurityCheck {

    public static void showEmulatorWarning(Context context) {
        if (isEmulator()) {
            ToastUtils.showBottomToast(context,
                    context.getString(R.string.security_emulator),
                    0);
        }
    }

    public static boolean isEmulator() {
        // True if any one marker matches; for the BRAND and DEVICE pair to count, both must start
        // with "generic". toLowerCase uses the default locale.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isRooted() {
        try {
            // 需要检查的su文件的路径
            String[] paths = {"/system/bin/", "/system/xbin/",
                    "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
            // Each directory is joined with "su"; a file found there counts only if it exists and
            // is executable.
            for (String str : paths) {
                // 将paths数组中的每一个元素和su组合，构成一个新的路径，并新建一个文件
                File file = new File(str + "su");
                // 查看文件是否存在，并判断文件是否拥有执行权限
                if (file.exists() && file.canExecute()) {
                    //手机已经ROOT了
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method then returns false.
            e.printStackTrace();
        }
        return false;
    }

    private static void showRootWarningIfRooted(Context context) {
        if (isRooted()) {
            ThreadUtils.runOnUiThread(() -> showRootWarning(context));
        }
    }

    public static void checkRootAsync(Context context) {
        ThreadUtils.runInBackground(() -> showRootWarningIfRooted(context));
    }

    private static void showRootWarning(Context context) {
        ToastUtils.showBottomToast(context,
                context.getString(R.string.security_root),
                0);
    }
}
