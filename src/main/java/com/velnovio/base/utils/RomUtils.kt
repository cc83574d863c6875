/*
 * Identifies the device vendor and OS from Build fields, from a system property read by running
 * getprop, and from a reflective call. Every flag is a getter that is recomputed on each access,
 * so every read of isMiui starts a new process.
 */
package com.velnovio.base.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * ROM判断
 */
object RomUtils {

    /**
     * 通过 getprop 读取系统属性
     */
    @JvmStatic
    fun getSystemProperty(propName: String): String? {
        val line: String
        var input: BufferedReader? = null
        var p: Process? = null
        try {
            // Runs getprop as a child process and reads only the first line of its output.
            p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            // readLine returns null at end of stream. Assigning that to the non-null line throws,
            // and the catch returns null.
            line = input.readLine()
            input.close()
        } catch (ex: Exception) {
            Log.e("RomUtils--->", "Unable to read sysprop $propName", ex)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    Log.e("RomUtils--->", "Exception while closing InputStream", e)
                }
            }
            // The process is destroyed whether or not the read succeeded.
            p?.destroy()
        }
        return line
    }

    /**
     * 是否为鸿蒙系统
     */
    val isHarmonyOs: Boolean
        get() {
            try {
                if (!isHuawei) return false
                // The vendor class is loaded by reflection. A missing class or method makes the
                // catch return false.
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
                // Only the exact lowercase string matches.
                return "harmony" == osBrand
            } catch (e: Exception) {
                return false
            }
        }

    /**
     * Youxuepai品牌设备
     */
    val isYouxuepaiBrand: Boolean
        get() = Build.BRAND.lowercase() == "youxuepai"

    /**
     * 华为手机
     */
    val isHuawei: Boolean
        get() {
            // Passes when the lowercased manufacturer occurs within the literal "huawei".
            return "huawei".contains(Build.MANUFACTURER.lowercase())
        }

    /**
     * 小米手机
     */
    val isMiui: Boolean
        get() {
            // True only for a present, non-empty property; a failed read returns null, which
            // counts as false.
            return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
        }

    /**
     * OPPO手机
     */
    val isOppo: Boolean
        get() = Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo")

    /**
     * Readboy设备
     */
    val isReadboy: Boolean
        get() {
            // The brand must match exactly, but the manufacturer only has to contain the word.
            if (Build.BRAND.lowercase() == "readboy") {
                return true
            }
            return Build.MANUFACTURER.lowercase().contains("readboy")
        }

    /**
     * VIVO手机
     */
    val isVivo: Boolean
        get() = Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.contains("vivo")
}
