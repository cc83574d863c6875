/*
 * Collects small file helpers: a text read routine, a text write routine, a recursive size
 * counter, and many static accessors. The accessors return paths or results from
 * com.base.common.utils.FileUtils.instance, most passing the application instance as context.
 * Accessor names do not always match the delegate method they call, so the delegate named in each
 * body decides the directory. CacheManager builds its size sums and deletions from these
 * accessors.
 */
package com.valnevik.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalnelia.aclass.YKApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns the whole file as text, read one char at a time through FileReader with the platform
     * default charset. A missing file gives an empty string, and a read error gives whatever was
     * read before it.
     */
    public static String readFileToString(File file) {
        int read;
        StringBuffer stringBuf = new StringBuffer();
        if (file.exists()) {
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
                do {
                    read = fileReader.read();
                    if (read != -1) {
                        stringBuf.append((char) read);
                    }
                } while (read != -1);
            } catch (FileNotFoundException e) {
                // 读取失败时返回已读取的内容
            } catch (IOException e) {
                // 读取失败时返回已读取的内容
            } finally {
                // Closed in finally, so the reader is released after both normal and failed reads.
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return stringBuf.toString();
    }

    /**
     * Writes only when the file does not exist yet; an existing file is left as it is, never
     * overwritten or appended. Errors are printed, not thrown.
     */
    public static void writeStringToFile(String filePath, String fileName, String content){
        File file = new File(filePath, fileName);
        if (!file.exists()){
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(content);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if (fw != null){
                    try {
                        fw.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Sums the lengths of all files below file, recursing into subdirectories; directories
     * themselves add nothing. Example: a dir holding a 10-byte file and a subdir with a 5-byte
     * file gives 15.
     */
    public static long getFileOrDirSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory, which throws here; getCacheSize
            // catches that exception.
            for (File child : file.listFiles()) {
                size += getFileOrDirSize(child);
            }
        } else {
            // length is 0 for a path that does not exist.
            size += file.length();
        }
        return size;
    }

    @Deprecated
    public static String getStorageRoot() {
        return com.base.common.utils.FileUtils.instance.getAppRootDir();
    }

    public static long getAvailableSpace() {
        return com.base.common.utils.FileUtils.instance.getAvailableSpaceMb();
    }

    /**
     * 获取可用空间
     */
    public static long getTotalSpace(Context context) {
        return com.base.common.utils.FileUtils.instance.getAvailableStorage(context);
    }

    public static String getCacheRoot() {
        return com.base.common.utils.FileUtils.instance.getShareDir();
    }

    public static String getExternalCacheDir() {
        return com.base.common.utils.FileUtils.instance.getTempLogDir(YKApplication.getInstance());
    }

    public static String getImageCacheDir() {
        return com.base.common.utils.FileUtils.instance.getUploadedDir(YKApplication.getInstance());
    }

    public static float bytesToMegabytes(long bytes) {
        return com.base.common.utils.FileUtils.instance.bytesToMb(bytes);
    }

    public static String formatFileSize(long bytes) {
        return com.base.common.utils.FileUtils.instance.formatSize(bytes);
    }

    public static String buildUniqueFileName(String dirPath, String url, boolean addTimestamp) {
        return com.base.common.utils.FileUtils.instance.generateUniqueName(dirPath, url, addTimestamp, YKApplication.getInstance());
    }

    public static void clearAppCaches() {
        com.base.common.utils.FileUtils.instance.createAppDirectory();
    }

    /**
     * Delegates to clearDirectory; the returned flag comes from the delegate.
     */
    public static boolean deleteFile(File file) {
        return com.base.common.utils.FileUtils.instance.clearDirectory(file);
    }

    /**
     * Delegates to deleteRecursively; trimCache uses it to remove one whole entry.
     */
    public static boolean deleteFileOrDirectory(File file) {
        return com.base.common.utils.FileUtils.instance.deleteRecursively(file);
    }

    /**
     * Returns the delegate's deleteFilePath result.
     */
    public static boolean fileExists(String path) {
        return com.base.common.utils.FileUtils.instance.deleteFilePath(path);
    }

    public static void copyFile(File file, File destFile) {
        com.base.common.utils.FileUtils.instance.copyFile(file, destFile);
    }

    public static String getBackdoorDir() {
        // Example: a root of "/r" gives "/r/backdoor/", ending in a separator.
        return getStorageRoot() + File.separator + "backdoor/";
    }

    public static String getDownloadDir() {
        return com.base.common.utils.FileUtils.instance.getCameraCacheDir();
    }

    public static String getDocumentDir() {
        return com.base.common.utils.FileUtils.instance.getHeadResultPath();
    }

    public static String getAvatarDir() {
        return com.base.common.utils.FileUtils.instance.getCourseLogDir(YKApplication.getInstance());
    }

    public static String getTempDir() {
        return com.base.common.utils.FileUtils.instance.getCoursewareDirPath(YKApplication.getInstance());
    }

    /**
     * The authority must match a FileProvider declared in the app manifest, and the file must lie
     * under one of its configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getFileUri(File file) {
        return FileProvider.getUriForFile(YKApplication.getInstance(),
                "com.genyuan.meeting.fileprovider",
                file);
    }

    public static Uri getFileUriFromPath(String filePath) {
        return getFileUri(new File(filePath));
    }

    public static String getLogDir() {
        return com.base.common.utils.FileUtils.instance.getGlideCacheDir(YKApplication.getInstance());
    }

    public static String getVideoCacheDir() {
        return com.base.common.utils.FileUtils.instance.getCrashDir(YKApplication.getInstance());
    }

    public static String getAudioCacheDir() {
        return com.base.common.utils.FileUtils.instance.getJniCrashDir(YKApplication.getInstance());
    }

    public static String getDatabaseDir() {
        return com.base.common.utils.FileUtils.instance.getLogRootDir(YKApplication.getInstance());
    }

    public static String getPrefsDir() {
        return com.base.common.utils.FileUtils.instance.getMarkImportantDir(YKApplication.getInstance());
    }

    public static String getRootCacheDir() {
        return com.base.common.utils.FileUtils.instance.getMustFileDir(YKApplication.getInstance());
    }

    public static String getFilesDir() {
        return com.base.common.utils.FileUtils.instance.getCoursewareDir();
    }

    public static String getPageCacheDir() {
        return com.base.common.utils.FileUtils.instance.getOomCrashDir(YKApplication.getInstance());
    }

    public static String getCrashLogDir() {
        return com.base.common.utils.FileUtils.instance.getPlaybackDir(YKApplication.getInstance());
    }

    public static String getExportDir() {
        return com.base.common.utils.FileUtils.instance.getFilesDirPath(YKApplication.getInstance());
    }
}
