package com.base.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.log10
import kotlin.math.pow

/**
 * General file utilities.
 * Stateless helpers are @JvmStatic for Java callers.
 */
object FileUtils {

    /**
     * 100 MB, as 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private var LARGE_SIZE_BYTES: Long = 100 * 1024 * 1024
    private var BYTES_PER_MB: Long = 1024 * 1024

    /**
     * SimpleDateFormat is not thread-safe, and these shared instances are used without locking.
     */
    private val DATE_FORMAT_MINUTES = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US)
    private val DATE_FORMAT_SECONDS = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    /**
     * Format Unix timestamp to date string.
     */
    @JvmStatic
    fun formatTimestamp(time: Long): String {
        return try {
            // Input is in seconds, e.g. 1 becomes 1000 ms past the epoch, formatted in the default
            // time zone.
            DATE_FORMAT_MINUTES.format(Date(time * 1000))
        } catch (e: Exception) {
            e.printStackTrace()
            "$time"
        }
    }

    /**
     * Determine the file type code from the extension of a file name.
     * @return -1 without extension, 0 unknown, 1 bs, 2 pdf, 3 doc, 4 ppt, 5 audio, 6 video, 7 html, 8 image, 9 cp
     */
    @JvmStatic
    fun getTypeCodeByExtension(extension: String?): Int {
        if (TextUtils.isEmpty(extension)) {
            return -1
        }

        // Takes the text after the last dot, so "a.tar.pdf" gives "pdf" and "name." gives an empty
        // type, which maps to 0.
        var startIndex = extension!!.lastIndexOf(".")

        return if (startIndex < 0) {
            -1
        } else {
            val fileType = extension.substring(startIndex + 1).lowercase(Locale.getDefault())

            when (fileType) {
                "pdf" -> 2

                "doc", "docx" -> 3
                "cp" -> 9

                "pptx", "ppt", "pptm" -> 4
                "mp3", "wav", "aac", "wma", "flac", "m4a", "opus", "oga" -> 5
                "bs" -> 1

                "mp4", "avi", "m4v", "webm", "mpg", "ogv", "ogg", "mpeg", "h264",
                "qt", "mov", "mj2", "3gp", "3g2", "rm", "vob", "flv", "wmv" -> 6

                "html" -> 7

                "jpg", "jpeg", "png", "bmp", "gif" -> 8

                else -> 0
            }
        }
    }

    /**
     * Get file name from URL path.
     */
    @JvmStatic
    fun getFileNameFromUrl(url: String): String {
        if (!url.contains(".")) {
            return url
        }
        val indexPoint = url.lastIndexOf(".")
        val indexSlant = url.lastIndexOf("/")
        // A dot only inside a directory part, e.g. "a.b/c", returns the whole url unchanged.
        if (indexPoint <= indexSlant) {
            return url
        }
        var indexS = indexSlant + 1
        if (indexSlant < 0) {
            indexS = 0
        }
        return try {
            val sd = url.substring(indexS)
            sd
        } catch (e: Exception) {
            e.printStackTrace()
            url
        }
    }

    /**
     * Format a file size in bytes to human-readable form (e.g., "1.5MB").
     */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Unit index is floor(log1024(size)); e.g. 1,572,864 gives 2, so the result is "1.5MB".
        // Sizes of 1024 TB or more overflow units.
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#.##").format(size / 1024.0.pow(digitGroups.toDouble())) + units[digitGroups]
    }

    /**
     * Highlight matching text in a string.
     */
    fun highlightMatches(row: Int, originalText: String?, searchQuery: String?): SpannableString {
        val highlightedText = SpannableString(originalText)
        if (searchQuery.isNullOrEmpty()) return highlightedText
        // The query is quoted before compiling, so its special characters are matched literally.
        val matcher = Pattern.compile(Pattern.quote(searchQuery)).matcher(highlightedText)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // The row argument is used as the span's color value.
            highlightedText.setSpan(ForegroundColorSpan(row), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return highlightedText
    }

    /**
     * Split file name into name and extension parts.
     * @return List with [name, ".ext"] or null
     */
    fun splitFileName(fileName: String): List<String>? {
        if (!fileName.contains(".")) {
            return null
        } else {
            val indexPoint = fileName.lastIndexOf(".")
            // A leading dot, as in ".bashrc", gives null rather than an empty name.
            if (indexPoint <= 0) {
                return null
            } else {
                try {
                    val names = ArrayList<String>()
                    var namePart = fileName.substring(0, indexPoint)
                    names.add(namePart)
                    namePart = fileName.substring(indexPoint, fileName.length)
                    names.add(namePart)
                    return names
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }
}
