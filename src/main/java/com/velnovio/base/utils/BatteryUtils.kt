/*
 * Reads battery state on demand. getBatteryCapacity asks the BatteryManager system service for the
 * charge percentage, and isCharging reads the last sticky battery broadcast without keeping a
 * receiver registered.
 */
package com.velnovio.base.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * 电池相关工具类
 */
object BatteryUtils {
    /**
     * 获取电池剩余电量百分比
     */
    @JvmStatic
    fun getBatteryCapacity(context: Context): Int {
        // 获取电量管理类实例
        val manager =
            context.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // 调用方法获得电量，返回值为int类型
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * 是否正在充电
     */
    @JvmStatic
    fun isCharging(context: Context): Boolean {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED only returns the last
        // broadcast Intent. If no Intent comes back, status is null and the method returns false.
        val status = context.applicationContext.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )?.getIntExtra(
            BatteryManager.EXTRA_STATUS, -1
        )
        // A full battery that is still plugged in also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }

}
