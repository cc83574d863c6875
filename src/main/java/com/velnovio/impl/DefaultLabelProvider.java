/*
 * Builds version text from the package manager and the Build constants. getHint includes getLabel,
 * so both fall back to empty text when no app context is set.
 */
package com.velnovio.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velnovio.framework.AppContextHolder;
import com.velnovio.proxy.LabelProvider;

/**
 * Build information for logs and crash reports: getLabel the app version, getHint the version
 * with the package, system and device.
 */
public class DefaultLabelProvider implements LabelProvider {

    @Override
    public String getLabel() {
        Context context = AppContextHolder.getAppContext();
        // Without a context the label is empty.
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Formatted as versionName(versionCode), read for this package with flags 0.
            return info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public String getHint() {
        Context context = AppContextHolder.getAppContext();
        String packageName = context == null ? "" : context.getPackageName();
        // With no context, both package and label are empty, so the hint starts " , Android ".
        return packageName + " " + getLabel() + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), " + Build.BRAND + " " + Build.MODEL;
    }
}
