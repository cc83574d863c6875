/*
 * Gathers device facts: a build identity string, the CPU hardware name from /proc/cpuinfo, total
 * RAM from /proc/meminfo, and checks for night mode, the default font, large screens and the heap
 * memory class. Most readers catch exceptions and fall back to an empty string, 0 or false rather
 * than throwing. MemoryInfo is a Parcelable holder whose three ints are written to and read from
 * the parcel in the same order.
 */
package com.velnovio.base.utils

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.base.common.compat.DeviceBrandChecker
import java.io.BufferedReader
import java.io.FileReader

object DeviceUtils {
    private val cpuInfoPath = "/proc/cpuinfo"
    private val hardwareMarker = "Hardware"

    fun getSystemInfo(context: Context?): String {
        val sBuilder = StringBuilder()
        try {
            // Produces one comma-separated line such as
            // Build.MODEL:X,Build.BRAND:Y,Android:14,Build.VERSION.SDK_INT:34,Build.MANUFACTURER:Z.
            val sysInfo = ("Build.MODEL:" + Build.MODEL
                    + ",Build.BRAND:" + Build.BRAND
                    + ",Android:" + Build.VERSION.RELEASE
                    + ",Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT
                    + ",Build.MANUFACTURER:" + Build.MANUFACTURER)
            sBuilder.append(sysInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sBuilder.toString()
    }

    @JvmStatic
    fun getCpuModel():String {
        var cpuModel: String = ""
        try {
            // The use blocks close both readers whether the lookup succeeds or throws.
            FileReader(cpuInfoPath).use { reader ->
                BufferedReader(reader).use {
                    // The first line starting with the Hardware marker is read; the value after the
                    // first colon and its spaces is returned. A missing line or a line without a
                    // colon gives an error, which is caught and leaves an empty string.
                    cpuModel = it.lineSequence().first { line -> line.startsWith(hardwareMarker) }
                        .split(":\\s+".toRegex(), 2)[1]
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // An empty string means the marker line was absent or unreadable.
        return cpuModel
    }

    @JvmStatic
    fun getTotalMemory(): Long {
        val sMemInfoPath = "/proc/meminfo"
        var sTotalMemory: String? = null
        try {
            // Only the first line is needed, so the 8 KB buffer comfortably holds it.
            val reader = BufferedReader(FileReader(sMemInfoPath), 8 * 1024)
            //total Memory
            sTotalMemory = reader.readLine().split("\\s+".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var ret: Long = 0
        sTotalMemory?.let {
            ret = try {
                it.toLong()
            } catch (e: Exception) {
                0
            }
        }
        // The value is in kB, so 3809036 becomes 3900452864 bytes; a failed read or parse returns
        // 0.
        return ret * 1024
    }

    /**
     * The three fields have no setters, so an instance holds zeros unless it was created from a
     * parcel.
     */
    class MemoryInfo() : Parcelable {
        private var totalMem: Int = 0
        private var availMem: Int = 0
        private var threshold: Int = 0

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order without
         * the other mixes up the values.
         */
        constructor(parcel: Parcel) : this() {
            totalMem = parcel.readInt()
            availMem = parcel.readInt()
            threshold = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(totalMem)
            parcel.writeInt(availMem)
            parcel.writeInt(threshold)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion object is named CREATOR so the Parcelable machinery can find it as a
         * static field.
         */
        companion object CREATOR : Parcelable.Creator<MemoryInfo> {
            override fun createFromParcel(parcel: Parcel): MemoryInfo {
                return MemoryInfo(parcel)
            }

            override fun newArray(size: Int): Array<MemoryInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun isNightMode(context: Context?):Boolean {
        // Below Android Q, or without a context, the check returns false without querying the
        // system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q||context==null) {
            return false
        }
        val mode: Int
        val uiManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        mode = uiManager.nightMode
        // Only MODE_NIGHT_YES counts; MODE_NIGHT_NO, MODE_NIGHT_AUTO and any other value give
        // false.
        when (mode) {
            UiModeManager.MODE_NIGHT_YES -> {
                return true
            }
        }
        return false
    }

    fun isDefaultSystemFont(): Boolean {
        var isDefault = false
        try {
            // Reads the hidden static field sSystemFontMap through reflection; if the field is
            // missing or inaccessible, the exception is caught and the result stays false.
            val fontMapField = Typeface::class.java.getDeclaredField("sSystemFontMap")
            fontMapField.isAccessible = true
            val fontMap = fontMapField[null] as Map<String, Typeface>
            val originalTypeface = fontMap["sans-serif"]
            val newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            // The default typeface counts as the system font only when it equals the sans-serif
            // entry in that map.
            isDefault = originalTypeface != null && originalTypeface == newTypeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isDefault
    }

    fun getDeviceModel():String {
        return android.os.Build.MODEL
    }

    /**
     * Devices whose navigation bar does not follow the vendor's gesture settings.
     */
    fun isSpecialDevice(context: Context?): Boolean = DeviceBrandChecker.isInteractiveBoard

    fun isLargeScreen(context:Context?):Boolean {
        if(context==null){
            return false
        }
        // The masked screenLayout is the size class: large (3) and xlarge (4) pass the check,
        // while normal (2) and small (1) do not.
        val largeScreen =
            context.resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE
        return largeScreen
    }

    /**
     * 返回 memoryClass 与 largeMemoryClass 中较大者（MB），context 为空时返回 0
     */
    @JvmStatic
    fun getMaxMemoryClass(context: Context?):Int {
        if (context==null) {
            return 0
        }
        // memoryClass is the per-app heap limit in MB, and largeMemoryClass is the limit for apps
        // that request a large heap.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // For example, 256 and 512 give 512; the detour through Double does not change
        // whole-number values.
        return Math.max(activityManager.memoryClass.toDouble(),
            activityManager.largeMemoryClass.toDouble()).toInt()
    }

}
