/*
 * Measures the app's storage use by summing a fixed set of directories, and frees space in stages
 * when that total reaches cacheLimitBytes. autoClearCache checks the total and empties the top
 * level of the image cache dir. It then checks again and deletes the oldest entries of the temp
 * and crash-log directories one at a time until the total falls below the limit. getCacheSize and
 * clearAllCache cover the same directories, and each stage measures again because deletions can
 * fail silently.
 */
package com.valnevik.utils;

import android.text.TextUtils;

import com.jalnelia.aclass.YKApplication;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 计算和管理应用程序的缓存情况
public class CacheManager {

    private static final String TAG = "f";

    // 默认缓存大小上限为 1200MB
    public static long cacheLimitBytes = 1200 * 1024 * 1024;

    /**
     * Not read by trimCache, whose parameter of the same name shadows it.
     */
    public static final long trimTargetBytes = 300 * 1024 * 1024;

    public static void autoClearCache() {
        //1. 判断缓存大小
        long cacheSize = getCacheSize();
        // cacheLimitBytes is 1200 * 1024 * 1024 = 1,258,291,200, which still fits in int before
        // widening; it is public and non-final. Equality counts as over the limit, so a total of
        // exactly that value goes on to cleanup.
        if (cacheSize < cacheLimitBytes) {
            return;
        }
        //2. 先清理图片缓存目录
        deleteFilesWithSuffix(FileUtils.getImageCacheDir(), null);
        // Measured again because the image step may free too little. If the total is still at or
        // over the limit, trimCache(0) follows; with 0 it never takes its clear-all branch,
        // because no size is below 0, and it stops at cacheLimitBytes. Example: 1300 MB here means
        // deleting the oldest entries until the sum drops under 1200 MB.
        cacheSize = getCacheSize();
        if (cacheSize < cacheLimitBytes) {
            return;
        }
        // 3. 从最旧的文件开始删除，直到低于缓存上限
        trimCache(0);
    }

    // 计算缓存大小
    public static long getCacheSize() {
        long cacheSize = 0;
        // Any exception abandons the remaining directories and returns the partial sum so far.
        try {
            // Only top-level entries whose names end in the suffix count; there is no dot check,
            // so both "a.apk" and "xapk" match.
            cacheSize += getDirSize(FileUtils.getStorageRoot(), "apk");//计算apk文件大小
            cacheSize += getDirSize(FileUtils.getStorageRoot(), "pdf");//计算pdf大小
            cacheSize += getDirSize(FileUtils.getStorageRoot(), "png");//计算png大小
            cacheSize += getDirSize(FileUtils.getFilesDir(), null);//计算files目录大小
            cacheSize += getDirSize(FileUtils.getTempDir(), null);//计算temp目录大小
            cacheSize += getDirSize(FileUtils.getBackdoorDir(), null);//计算backdoor目录大小
            cacheSize += getDirSize(FileUtils.getCrashLogDir(), null);//计算crashLog目录大小
            cacheSize += getDirSize(FileUtils.getImageCacheDir(), null);//计算图片缓存目录大小
            cacheSize += getDirSize(FileUtils.getDownloadDir(), null);//计算下载目录大小
            cacheSize += getDirSize(FileUtils.getLogDir(), null);//计算日志目录大小
            cacheSize += getDirSize(com.base.common.utils.FileUtils.instance.getApkDir(YKApplication.getInstance()), null);//计算apk目录大小
        } catch (Exception e) {
            LegacyLogger.debug(TAG, String.format("calcCache Failed! Error=%s", e.getMessage()));
        }
        return cacheSize;
    }

    // 计算目录下（可按后缀过滤）所有文件的大小
    public static long getDirSize(String dir, String type) {
        File[] files;
        // A null or empty type means no filter.
        if (TextUtils.isEmpty(type)) {
            files = new File(dir).listFiles();
        } else {
            files = new File(dir).listFiles(file -> matchesExtension(type, file));
        }
        // listFiles returns null when dir does not exist or is not a directory, so such a dir
        // counts as 0.
        if (files == null) {
            return 0;
        }
        long size = 0;
        int length = files.length;
        for (int i = 0; i < length; i++) {
            size += FileUtils.getFileOrDirSize(files[i]);
        }
        return size;
    }

    // 清理缓存
    public static void clearAllCache() {
        // The steps run in order, and the first exception skips every later step.
        try {
            deleteFilesWithSuffix(FileUtils.getStorageRoot(), "apk"); // 删除根目录下的apk文件
            deleteFilesWithSuffix(FileUtils.getStorageRoot(), "pdf"); // 删除根目录下的pdf文件
            deleteFilesWithSuffix(FileUtils.getStorageRoot(), "png"); // 删除根目录下的png文件
            FileUtils.deleteFile(new File(FileUtils.getFilesDir())); // 删除 files 目录
            FileUtils.deleteFile(new File(FileUtils.getTempDir())); // 删除 Temp 目录
            FileUtils.deleteFile(new File(FileUtils.getBackdoorDir())); // 删除后门目录
            FileUtils.deleteFile(new File(com.base.common.utils.FileUtils.instance.getApkDir(YKApplication.getInstance()))); // 删除apk目录
            deleteFilesWithSuffix(FileUtils.getCrashLogDir(), null); // 删除 crashLog 目录下的 所有文件
            deleteFilesWithSuffix(FileUtils.getImageCacheDir(), null); // 删除图片缓存目录下的 所有文件
            deleteFilesWithSuffix(FileUtils.getDownloadDir(), null); // 删除下载目录下的 所有文件
            deleteFilesWithSuffix(FileUtils.getLogDir(), null); // 删除日志目录下的 所有文件
            deleteFilesWithSuffix(com.base.common.utils.FileUtils.instance.getApkDir(YKApplication.getInstance()), null); // 删除apk目录下的 所有文件
        } catch (Exception e) {
            LegacyLogger.debug(TAG, String.format("clearCache Failed! Error=%s", e.getMessage()));
        }
    }

    // 删除指定目录下的所有匹配文件
    public static void deleteFilesWithSuffix(String cacheDir, String suffix) {
        File[] files;
        // A null or empty suffix deletes every top-level entry.
        if (TextUtils.isEmpty(suffix)) {
            files = new File(cacheDir).listFiles();
        } else {
            files = new File(cacheDir).listFiles(file -> matchesSuffix(suffix, file));
        }
        if (files == null) {
            return;
        }

        int length = files.length;
        for (int i = 0; i < length; i++) {
            // File.delete only removes files and empty directories, and its false result is
            // ignored, so non-empty subdirectories survive this call.
            files[i].delete();
        }
    }

    private static void trimCache(long trimTargetBytes) {
        long cacheSize = getCacheSize();
        if (cacheSize < trimTargetBytes) {
            clearAllCache();
            return;
        }
        // For a nonzero argument X the goal is to free X bytes: 900 MB with X = 300 MB deletes
        // until the total is under 600 MB. If the total is already below X, everything is cleared
        // instead.
        long limitSize = trimTargetBytes == 0 ? cacheLimitBytes : cacheSize - trimTargetBytes;
        List<String> collections = new ArrayList<>();
        collections.add(FileUtils.getTempDir());
        collections.add(FileUtils.getCrashLogDir());

        List<File> fileList = new ArrayList<>();
        for (String dir : collections) {
            File file = new File(dir);
            if (file.exists()) {
                // Only top-level entries of these two directories are candidates; each is removed
                // whole, including the contents of subdirectories.
                fileList.addAll(Arrays.asList(file.listFiles()));
            }
        }
        // 升序排列，最老在前
        Collections.sort(fileList, modifiedTimeComparator());
        for (File file : fileList) {
            FileUtils.deleteFileOrDirectory(file);
            // Measures every tracked directory again after each deletion, so the loop stops as
            // soon as the total is under limitSize. It ends without reaching that if the
            // candidates run out.
            if (getCacheSize() < limitSize) {
                break;
            }
        }

    }

    private static Comparator<File> modifiedTimeComparator() {
        return (o1, o2) -> compareLastModified(o1, o2);
    }

    // 检查文件后缀是否匹配
    private static boolean matchesExtension(String type, File file) {
        return file.getName().endsWith(type);
    }

    // 检查文件后缀是否匹配
    private static boolean matchesSuffix(String suffix, File file) {
        return file.getName().endsWith(suffix);
    }

    private static int compareLastModified(File f1, File f2) {
        // Returns only the sign instead of casting the long difference to int, which could
        // overflow for timestamps far apart; ascending order puts the oldest first.
        long d1 = f1.lastModified() - f2.lastModified();
        if (d1 > 0) {
            return 1;
        } else if (d1 == 0) {
            return 0;
        }
        return -1;
    }
}
