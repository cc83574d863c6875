/*
 * getPath tries its cases in a fixed order and returns at the first that gives an answer.
 * queryColumn serves both the DATA lookup in getPath and the display-name lookup in copyToCache.
 * Copies are written to the folder "shared" in the app's cache directory, where the system may
 * delete them.
 */
package com.velnovio.base.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * A file path for a picked or shared Uri: the path itself for file: Uris, the file behind a
 * content: Uri when the provider tells it, otherwise a copy of the content in the app's cache.
 */
object FilePathUtils {

    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            return null
        }
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        // A DATA path is returned only when this process can read that file; otherwise the content
        // is copied.
        queryColumn(context, uri, MediaStore.MediaColumns.DATA)?.let {
            if (File(it).canRead()) return it
        }
        return copyToCache(context, uri)
    }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                // getColumnIndex gives -1 for a column the provider lacks, and an empty cursor
                // fails moveToFirst; both cases give null, as does any exception from the query.
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        // Only the part after the last slash is kept, so "docs/a.pdf" becomes "a.pdf" and the copy
        // stays inside the shared folder; with no name at all, a time-stamped one is made.
        val name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME)?.substringAfterLast('/')
            ?: uri.lastPathSegment?.substringAfterLast('/')
            ?: "shared_${System.currentTimeMillis()}"
        val dir = File(context.cacheDir, "shared")
        dir.mkdirs()
        // A later copy with the same name overwrites the earlier file.
        val file = File(dir, name)
        return try {
            // A provider that opens no stream makes the whole result null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
                file.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
