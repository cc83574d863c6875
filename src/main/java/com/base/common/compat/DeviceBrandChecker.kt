/*
 * Answers device-identity questions by reading the platform build brand and model strings on every
 * access, so nothing is cached. Some checks compare the raw strings exactly, while others first
 * lowercase them with the default locale, so a mixed-case brand matches only the lowercased
 * checks.
 */
package com.base.common.compat

import android.os.Build
import java.util.Locale

/**
 * 厂商判断
 */
object DeviceBrandChecker {

    private val interactiveBrands = HashSet<String>()
    private val readboyBrands = HashSet<String>()

    init {
        interactiveBrands.add("seewo")  // 希沃
        interactiveBrands.add("xiaodu") // 小度
        readboyBrands.add("readboy")
    }

    /**
     * True when either the brand or the model equals one exact string; both comparisons are
     * case-sensitive.
     */
    val isInteractiveBoard: Boolean
        /**
         * 私有交互平板
         * @return true:是
         */
        get() {
            val brand = Build.BRAND
            if ("seewo" == brand) {
                return true
            }

            val model = Build.MODEL
            if ("MI PAD 2" == model) {
                return true
            }

            return false
        }

    /**
     * 私有readboy品牌设备
     */
    val isReadboy: Boolean
        get() {
            //暂时只判断品牌
            val brand = Build.BRAND
            // This is an exact comparison, unlike isYouxuepai, so an uppercase brand returns
            // false.
            return brand == "readboy"
        }

    /**
     * Both brand and model must match after lowercasing, so a matching brand with any other model
     * yields false.
     */
    val isYouxuepaiP770: Boolean
        get() = "youxuepai" == Build.BRAND.lowercase(Locale.getDefault()) && "yxp p770" == Build.MODEL.lowercase(Locale.getDefault())

    val isYouxuepaiP381: Boolean
        get() = "youxuepai" == Build.BRAND.lowercase(Locale.getDefault()) && "p381" == Build.MODEL.lowercase(Locale.getDefault())

    /**
     * 私有优学派品牌设备
     */
    val isYouxuepai: Boolean
        get() {
            //暂时只判断品牌
            val brand = Build.BRAND
            return "youxuepai" == brand.lowercase(Locale.getDefault())
        }
}
