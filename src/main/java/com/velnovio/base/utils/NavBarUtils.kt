/*
 * Decides whether a virtual navigation bar is showing and how tall it is, then uses that to set
 * bottom margins and translucent window flags. The height starts from the framework's
 * navigation_bar_height dimen. The vendor flags in RomUtils send some devices to Settings reads
 * instead, unless DeviceUtils.isSpecialDevice excludes the device. hasNavBar combines that height
 * with vendor gesture and full-screen settings, then falls back to comparing real and usable
 * display metrics. Settings are read again on every call; nothing is cached.
 */
package com.velnovio.base.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 导航栏工具类
 */
object NavBarUtils {

    /**
     * 获取虚拟导航栏高度（可能和实际 有误差）
     */
    fun getNavBarHeightRes(context: Context): Int {
        val res = context.resources
        // Looks up the framework dimen by name at runtime. An id of 0 means no such resource
        // exists, and the height is 0.
        val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 获取导航栏高度，兼容各厂商的手势导航设置
     */
    fun getNavBarHeightCompat(context: Context): Int {
        // The vendor checks run in this order and the first matching branch returns. A device that
        // matches none of them, or is excluded, gets the resource height.
        var navBarHeight = getNavBarHeightRes(context)

        // 小米的强制全面屏手势模式，需要单独处理
        if (RomUtils.isMiui && !isForceFsgNavBar(context) && !isExcludedDevice(context)) {
            // Each vendor branch returns the integer read from that vendor's setting, not a pixel
            // size from resources.
            return getForceFsgNavBarMode(context)
        }

        // 华为单独处理
        if (RomUtils.isHuawei && !isNavBarMinMode(context) && !isExcludedDevice(context)) {
            return getNavBarMinMode(context)
        }

        // VIVO单独处理
        if (RomUtils.isVivo && !isGestureNavEnabledAlt(context) && !isExcludedDevice(context)) {
            return getGestureNavStateAlt(context)
        }

        // OPPO单独处理
        if (RomUtils.isOppo && !isGestureNavEnabled(context) && !isExcludedDevice(context)) {
            return getGestureNavState(context)
        }

        return navBarHeight
    }

    /**
     * Readboy-是否开启全屏模式
     */
    private fun isFullScreenModeOn(context: Context): Boolean {
        // An absent setting reads as 0, which counts as off.
        return Settings.Global.getInt(
            context.contentResolver,
            "dsl_full_screen_mode_switch_action",
            0
        ) != 0
    }

    /**
     * 通过比较屏幕真实尺寸和可用尺寸判断虚拟导航栏是否显示
     */
    private fun isNavBarVisibleByMetrics(context: Context): Boolean {
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowService.defaultDisplay
        // 获取实际屏幕中真实显示的尺寸（比如全尺寸屏幕下实际显示的是 1440 X 2960）
        val realMetrics = DisplayMetrics()
        // getRealMetrics includes the system decoration areas and getMetrics leaves them out. Any
        // difference on either axis is read as a visible bar.
        display.getRealMetrics(realMetrics)
        val realHeight = realMetrics.heightPixels
        val realWidth = realMetrics.widthPixels

        // 获取系统给我们的视图的尺寸（比如全尺寸屏幕下，实际给出的是 1440 X 2768）
        val visibleMetrics = DisplayMetrics()
        display.getMetrics(visibleMetrics)
        val visibleHeight = visibleMetrics.heightPixels
        val visibleWidth = visibleMetrics.widthPixels

        // 虚拟键处于两种状态：开、关
        // 如果屏幕的真实尺寸大于视图尺寸就是开启了虚拟导航栏(手机屏幕的底部 踢掉 状态栏高度 就是虚拟导航栏的高度）
        val needNavigationBar = realWidth - visibleWidth > 0 || realHeight - visibleHeight > 0

        return needNavigationBar
    }

    /**
     * VIVO-是否打开手势导航
     */
    private fun isGestureNavEnabledAlt(ctx: Context) = getGestureNavStateAlt(ctx) != 0
    /**
     * Reads navigation_gesture_on from Settings.Secure, with 0 when absent; getGestureNavState
     * below reads the same key.
     */
    private fun getGestureNavStateAlt(ctx: Context) = Settings.Secure.getInt(
        ctx.contentResolver, "navigation_gesture_on", 0
    )

    /**
     * OPPO-是否打开手势导航
     */
    private fun isGestureNavEnabled(ctx: Context) = getGestureNavState(ctx) != 0
    private fun getGestureNavState(ctx: Context) = Settings.Secure.getInt(
        ctx.contentResolver, "navigation_gesture_on", 0
    )

    /**
     * MIUI专用方法-强制手势全面屏
     */
    private fun isForceFsgNavBar(ctx: Context?) = getForceFsgNavBarMode(ctx) != 0
    /**
     * Accepts a nullable context and passes its resolver on as is.
     */
    private fun getForceFsgNavBarMode(ctx: Context?) = Settings.Global.getInt(
        ctx?.contentResolver, "force_fsg_nav_bar", 0
    )

    /**
     * 华为专用方法-隐藏
     */
    private fun isNavBarMinMode(ctx: Context) = getNavBarMinMode(ctx) != 0
    private fun getNavBarMinMode(ctx: Context) = Settings.Global.getInt(
        ctx.contentResolver, "navigationbar_is_min", 0
    )

    /**
     * 不按厂商设置计算导航栏高度的设备
     */
    private fun isExcludedDevice(context: Context) = DeviceUtils.isSpecialDevice(context)

    /**
     * 是否存在可见的虚拟导航栏
     */
    fun hasNavBar(context: Context): Boolean {
        // A height of 0 settles the answer before any vendor setting is read.
        val navigationBarHeight = getNavBarHeightCompat(context)
        if (navigationBarHeight == 0) {
            return false
        }

        // 华为高级用法-隐藏
        if (RomUtils.isHuawei) {
            // Each vendor block can end the check early. A device that matches several flags gets
            // the answer of the first decisive block.
            if (isNavBarMinMode(context)) {
                return false
            }
        }

        // MIUI专用方法-强制手势全面屏
        if (RomUtils.isMiui) {
            if (isForceFsgNavBar(context)) {
                return false
            }
        }

        // VIVO专用方法-是否打开手势
        if (RomUtils.isVivo) {
            if (isGestureNavEnabledAlt(context)) {
                return false
            }
        }

        // Readboy设备未开启全屏模式时，视为存在导航栏
        if (RomUtils.isReadboy) {
            if (!isFullScreenModeOn(context)) {
                return true
            }
        }

        // Youxuepai品牌设备，视为存在导航栏
        if (RomUtils.isYouxuepaiBrand) {
            // This brand returns true without the metrics check.
            return true
        }

        // 以上都没明确则采用常规方法进行判断
        return isNavBarVisibleByMetrics(context)
    }

    /**
     * 强制手势全面屏模式下设置状态栏和导航栏透明
     */
    fun setTranslucentNavBar(activity: Activity?) {
        // The flags are set only when isMiui holds and force_fsg_nav_bar is nonzero; they let the
        // window draw under both system bars.
        if (RomUtils.isMiui && activity != null && isForceFsgNavBar(activity)) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * 给 View 设置 margin，以适配虚拟导航栏
     */
    fun applyNavBarBottomMargin(view: View?, context: Context?) {
        context ?: return
        // When no bar is detected, nothing changes and the view keeps its existing margins.
        if (!hasNavBar(context)) return

        val lp = view?.layoutParams ?: return
        // Params that are not MarginLayoutParams are copied into a new MarginLayoutParams, which
        // keeps width and height.
        val margin = if (lp is ViewGroup.MarginLayoutParams) lp else ViewGroup.MarginLayoutParams(lp)
        // Left, top and right margins are reset to 0, and the bottom margin is set to the bar
        // height.
        margin.setMargins(0, 0, 0, getNavBarHeightCompat(context))
        view?.layoutParams = margin
    }

    /**
     * Same steps as the Context overload, with the Activity used as the Context.
     */
    fun applyNavBarBottomMargin(view: View?, activity: Activity?) {
        activity ?: return
        if (!hasNavBar(activity)) return

        val lp = view?.layoutParams ?: return
        val margin = if (lp is ViewGroup.MarginLayoutParams) lp else ViewGroup.MarginLayoutParams(lp)
        margin.setMargins(0, 0, 0, getNavBarHeightCompat(activity))
        view?.layoutParams = margin
    }
}
