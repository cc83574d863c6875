/*
 * Reads app and device facts: a cache-directory path, CPU0's current clock and the core count from
 * sysfs, a process name from /proc, and the app's PackageInfo. File and system reads catch their
 * errors and fall back to 0, -1 or null instead of throwing. The cache path is kept in an
 * object-wide field after the first non-empty lookup and reused by later calls.
 */
package com.velnovio.base.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.regex.Pattern
import javax.security.auth.x500.X500Principal

object AppInfoUtils {
    /**
     * An empty or null value means "not resolved yet"; it stays unresolved after a call with a
     * null context, so a later call retries.
     */
    private var cachePath: String? = ""
    private val sharedBuffer = StringBuffer()
    private val debugCertPrincipal = X500Principal("CN=Android Debug,O=Android,C=US")

    fun getCacheDirPath(context: Context?):String {
        if (TextUtils.isEmpty(cachePath)) {
            val isExist: Boolean =
                Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            // External cache is used only when external storage is mounted and externalCacheDir is
            // non-null; otherwise the internal cacheDir is used.
            cachePath = if (isExist && context?.externalCacheDir != null) {
                context?.externalCacheDir?.path
            } else {
                context?.cacheDir?.path
            }
        }
        // A null context leaves nothing resolved, so the result is an empty string.
        return cachePath.orEmpty()
    }

    /**
     * 获取cpu0当前频率
     * @return CPU频率（单位MHZ）
     */
    fun getCpuCurrentFreq():Int {
        var result = 0
        var cpuInfoMaxFreqFileReader: FileReader? = null
        var cpuInfoMaxFreqFileReaderBuffer: BufferedReader? = null
        var content: String
        try {
            cpuInfoMaxFreqFileReader =
                FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")
            cpuInfoMaxFreqFileReaderBuffer = BufferedReader(cpuInfoMaxFreqFileReader)
            content = cpuInfoMaxFreqFileReaderBuffer.readLine()
            // The trim strips the line terminator and any other characters up to and including a
            // space before parsing.
            result = content.trim { it <= ' ' }.toInt()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                cpuInfoMaxFreqFileReaderBuffer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                cpuInfoMaxFreqFileReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The sysfs value is in kHz, so 1804800 becomes 1804 MHz by integer division; a caught
        // read failure leaves 0.
        return result / 1000
    }

    fun getCpuCoreCount():Int {
        return try {
            val dir = File("/sys/devices/system/cpu/")
            // Only entries named cpu followed by digits are counted, so cpufreq and cpuidle are
            // skipped.
            val files = dir.listFiles { pathname -> isCpuDir(pathname) }
            // listFiles returns null when the directory cannot be listed, which is reported as -1.
            files?.size ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    private fun isCpuDir(fileDir: File):Boolean {
        // One or more digits are matched, so cpu10 and above are counted.
        return Pattern.matches("cpu[0-9]+", fileDir.name)
    }

    fun getPackageName(context:Context):String {
       return context.packageName
    }

    fun getProcessName(pid:Int):String? {
        var reader: BufferedReader? = null
        try {
            // cmdline holds the process arguments separated by NUL characters, and it is read as a
            // single line.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            val processName = reader.readLine()
            return if (!TextUtils.isEmpty(processName)) {
                // NUL is below the space character, so the trim also removes NUL padding at either
                // end of the name.
                processName.trim { it <= ' ' }
            } else processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only after a caught throwable, so any read or open failure yields null.
        return null
    }

    fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            val manager = context.packageManager
            manager.getPackageInfo(
                context.packageName, PackageManager.GET_CONFIGURATIONS
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // An unknown package name or any other failure yields null.
            null
        }
    }
}
