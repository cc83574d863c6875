/*
 * Crash callback for the Bugly crash reporter that both enriches crash reports and writes local
 * crash files. On a crash, onCrashHandleStart returns file-descriptor, thread, memory and status
 * diagnostics to attach. onCrashHandleStart2GetExtraDatas then either writes a crash log file, for
 * crash types 0 and 2, or sends a summary to Logger2. reportException writes a stack-trace file
 * for a caught exception. Both file writers share extraInfo, filled by collectDeviceInfo with
 * version and Build fields, so each file starts with those key=value lines.
 */
package com.base.common.bugly

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.base.common.log.Logger2
import com.base.common.utils.DiagnosticsUtils
import com.base.common.utils.FileUtils
import com.base.common.utils.SingletonHolder
import com.velnovio.base.log.DebugLog
import com.velnovio.base.utils.RomUtils
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.LabelProvider
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 腾讯bugly统计信息
 *
 */
class BuglyCrashHandleCallback(private var context: Context?) : CrashReport.CrashHandleCallback() {

    /**
     * Device info builds up across calls: collectDeviceInfo overwrites keys and never clears the
     * map. HashMap iteration means the key=value lines come out in no fixed order.
     */
    private val extraInfo: MutableMap<String, String> = HashMap()

    private val TAG = "BuglyCallback"

    private var fileNameFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")

    private var timeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    companion object : SingletonHolder<BuglyCrashHandleCallback, Context>(::BuglyCrashHandleCallback)

    /**
     * Returns false for null without touching any file. Otherwise it refreshes device info and
     * writes the stack trace, and returns true whether or not the write succeeded.
     */
    private fun handleThrowable(ex: Throwable?): Boolean {
        ex ?: return false
        collectDeviceInfo(context)
        writeStackTraceLog(ex)
        return true
    }

    /**
     * The body holds device info, then the LabelProvider hint and label, the time and the crash
     * type, then the error type, message and stack, one per line. It is written as
     * crash-<time>-<millis>.log in the crash directory. The method returns the file name, or null
     * if writing throws.
     */
    @SuppressLint("LongLogTag")
    private fun writeCrashLog(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): String? {
        val sb = StringBuilder()
        for ((key, value) in extraInfo) {
            sb.append("$key=$value\n")
        }
        val timestamp = timeFormat.format(Date())
        sb.append(AppConfig.getConfig(LabelProvider::class.java).getHint()).append(System.lineSeparator())
        sb.append(AppConfig.getConfig(LabelProvider::class.java).getLabel()).append(System.lineSeparator())
        sb.append("发生时间：").append(timestamp + "").append(System.lineSeparator())
        sb.append("crashType=").append(crashType.toString()).append(System.lineSeparator())
        sb.append(errorType).append(System.lineSeparator())
                .append(errorMessage).append(System.lineSeparator())
                .append(errorStack).append(System.lineSeparator())
        return try {
            val ts = System.currentTimeMillis()
            val time = fileNameFormat.format(Date())
            val fileName = "crash-$time-$ts.log"
            val path = context?.let { FileUtils.getCrashDir(it).toString() } ?: ""
            val dir = File(path)
            // mkdirs creates the crash directory and any missing parents before the first write.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            FileOutputStream(path + fileName).use { fos ->
                fos.write(sb.toString().toByteArray())
            }
            fileName
        } catch (e: Exception) {
            Log.e(TAG, "Acme crashhandler an error occured while writing file...", e)
            null
        }
    }

    /**
     * 将异常堆栈写入崩溃日志文件
     */
    private fun writeStackTraceLog(ex: Throwable): String? {
        val sb = StringBuilder()
        for ((key, value) in extraInfo) {
            sb.append("$key=$value\n")
        }
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        // Walks the cause chain, printing each cause's full trace after the top-level one.
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close()
        sb.append(writer.toString())
        try {
            val timestamp = System.currentTimeMillis()
            val time = fileNameFormat.format(Date())
            val fileName = "crash-$time-$timestamp.log"
            val path = if (context != null) FileUtils.getCrashDir(context!!).toString() else ""
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            FileOutputStream(path + fileName).use { fos ->
                fos.write(sb.toString().toByteArray())
            }
            return fileName
        } catch (e: Exception) {
            Log.e(TAG, "Acme crashhandler an error occured while writing file...", e)
        }
        return null
    }

    fun collectDeviceInfo(ctx: Context?) {
        if (ctx != null) {
            try {
                val pm = ctx.packageManager
                var pi: PackageInfo? = null
                if (pm != null) {
                    pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
                }
                if (pi != null) {
                    // A null versionName is stored as the text null, so only non-null strings
                    // enter the map.
                    val versionName = if (pi.versionName == null) "null" else pi.versionName
                    val versionCode = pi.versionCode.toString() + ""
                    extraInfo["versionName"] = versionName
                    extraInfo["versionCode"] = versionCode
                    extraInfo["isHarmonyOS"] = RomUtils.isHarmonyOs.toString() + ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "an error occured when collect package info", e)
            }
            // Reflects over every declared field of Build, reading static values with a null
            // receiver. setAccessible allows non-public fields to be read. A field that throws is
            // logged and skipped, and a null value is stored as an empty string.
            val fields = Build::class.java.declaredFields
            for (field in fields) {
                try {
                    field.isAccessible = true
                    extraInfo[field.name] = field[null]?.toString() ?: ""
                    Log.d(TAG, field.name + " : " + field[null])
                } catch (e: Exception) {
                    Log.e(TAG, "an error occured when collect crash info", e)
                }
            }
        }
    }

    /**
     * Synchronized so concurrent reports don't interleave updates to extraInfo or use of the
     * shared date formats.
     */
    @Synchronized
    fun reportException(e: Exception?) {
        handleException(e, !AppConfig.isBiFengEnabled())

    }

    /**
     * 应用程序发生异常时回调，返回要附加到crash信息中的数据
     */
    @Synchronized
    override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String?>? {
        Logger2.error("BuglyCrashHandleCallback", DebugLog.format("onCrashHandleStart()发生:$errorType" + "崩溃:$errorMessage"))
        // LinkedHashMap keeps insertion order: first the fd and thread totals, then the memory
        // entries, then per-descriptor entries prefixed fd->, then per-thread entries prefixed
        // thread->, with the status text last.
        val allMap: MutableMap<String, String?> = LinkedHashMap()
        val futInfo = DiagnosticsUtils.getFdInfo()
        val threadInfo = DiagnosticsUtils.getThreadInfo()
        val memoryInfo = DiagnosticsUtils.getMemoryInfo()
        allMap["totle_fd"] = futInfo["totle_fd"]
        allMap["totle_thread"] = threadInfo["totle_thread"]
        allMap.putAll(memoryInfo)
        for (key in futInfo.keys) {
            allMap["fd->$key"] = futInfo[key]
        }
        for (key in threadInfo.keys) {
            allMap["thread->$key"] = threadInfo[key]
        }
        allMap["status->"] = DiagnosticsUtils.readStatus()
        return allMap
    }

    @Synchronized
    override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String, errorMessage: String, errorStack: String): ByteArray? {
        Logger2.error("BuglyCrashHandleCallback", DebugLog.format("onCrashHandleStart2GetExtraDatas()发生:$errorType" + "崩溃:$errorMessage"))
        // Crash types 0 and 2 get fresh device info plus a full crash file, and exceptions from
        // that work are printed and swallowed so the superclass call still runs. Any other type
        // only logs a timed summary.
        if (crashType == 0 || crashType == 2) {
            try {
                collectDeviceInfo(context)
                writeCrashLog(crashType, errorType, errorMessage, errorStack)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val timestamp = timeFormat.format(Date())
            StringBuilder().apply {
                append("发生时间：").append(timestamp + "").append(System.lineSeparator())
                append("crashType=").append(crashType.toString()).append(System.lineSeparator())
                append(errorType).append(System.lineSeparator())
                append(errorMessage).append(System.lineSeparator())
                append(errorStack).append(System.lineSeparator())
            }.toString().run {
                Logger2.error("BuglyCrashHandleCallback", this)
            }
        }
        return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack)
    }


    private fun handleException(ex: Exception?, sendNowIfJava: Boolean) {
        handleThrowable(ex)
    }
}
