/*
 * Extracts every entry of a zip file under a destination directory and returns the files it wrote
 * or created. unzip walks the entries and filters paths. It hands each entry to extractEntry,
 * which relies on ensureDir and ensureFile to prepare the target before copying bytes.
 */
package com.valnevik.utils;

import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    private static final String TAG = "a1";

    /**
     * unzip zip file
     *
     * @param sourceFile
     * @param destDir
     * @return
     */
    public static List<File> unzip(File sourceFile, File destDir) throws IOException {
        // Null arguments give null, not an empty list; a null return also means an entry failed.
        if (sourceFile == null || destDir == null) {
            return null;
        }
        List<File> extractionFiles = new ArrayList<>();
        ZipFile zipFile = new ZipFile(sourceFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        LegacyLogger.warn(TAG, "unzip--start------>");
        try {
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes become slashes first, so an entry named ..\a is caught by the check
                // below as ../a.
                String entryPath = entry.getName().replace("\\", "/");
                // Such entries are skipped and logged rather than ending the extraction.
                if (entryPath.contains("../")) {
                    LegacyLogger.debug(TAG, "entryName: " + entryPath + " is dangerous!");
                    continue;
                }
                if (!extractEntry(destDir, extractionFiles, zipFile, entry, entryPath)) {
                    LegacyLogger.debug(TAG, "unzip found exception in " + entryPath);
                    // Stops at the first failed entry; files already written stay on disk and the
                    // list is not returned.
                    return null;
                }
            }
        } finally {
            // Runs on every exit, including the early null return and exceptions.
            zipFile.close();
            LegacyLogger.warn(TAG, "unzip--end------>");
        }
        return extractionFiles;
    }

    private static boolean extractEntry(File destDir, List<File> results, ZipFile zipFile,
                                        ZipEntry entry, String path) throws IOException {
        File entryFile = new File(destDir, path);
        results.add(entryFile);

        //directory--to check before check file
        if (entry.isDirectory()) {
            return ensureDir(entryFile);
        }

        //file
        if (!ensureFile(entryFile)) {
            return false;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            // FileOutputStream truncates any existing file, so an earlier extraction is
            // overwritten.
            outputStream = new BufferedOutputStream(new FileOutputStream(entryFile));
            // Copies in 8 KB chunks until read returns -1 at the end of the entry.
            byte[] buffer = new byte[8 * 1024];
            int readBytes = 0;
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
            }
        } finally {
            // Both streams are closed even if the copy throws; a close failure propagates as
            // IOException.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return true;
    }

    /**
     * ensure directory exist
     *
     * @param dir
     */
    private static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            // A file already at a directory's path fails rather than being replaced.
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * ensure file exist
     *
     * @param file
     */
    private static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // Creates missing parents, since a file entry can come before its directory entry or have
        // none.
        if (!ensureDir(file.getParentFile())) {
            return false;
        }
        try {
            // Returns false if creation fails; an IOException is printed and also gives false.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
