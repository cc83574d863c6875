/*
 * Converts between dp, sp and pixels, and reads dimension resources. The Static variants use the
 * system Resources display metrics, so they need no Context, and they truncate the result. The
 * Context variants use that context's metrics and round half away from zero. The methods that
 * accept a null Context return zero for it.
 */
package com.velnovio.base.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * 尺寸，单位转换
 */
object DimensionUtils {

    /**
     * dip -> px
     */
    @JvmStatic
    fun dipToPxStatic(dp: Float): Int {
        // The system Resources reflect the device display, not app-specific configuration. The
        // applyDimension result is truncated, so 5.9px becomes 5.
        val metrics = Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            metrics
        ).toInt()
    }

    /**
     * dp -> px
     */
    @JvmStatic
    fun dpToPxStatic(dp: Float): Int {
        val metrics = Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            metrics
        ).toInt()
    }

    /**
     * dp -> px
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val metrics = context.resources.displayMetrics
        // At density 2.75, dp 2 gives 5.5 + 0.5 = 6, and dp -2 gives -5.5 - 0.5 = -6, so both
        // round away from zero.
        return (dp * metrics.density + (if (dp >= 0) 0.5f else -0.5f)).toInt()
    }

    /**
     * dp(Int) -> px
     */
    @JvmStatic
    fun dpToPxRes(dimenRes: Int): Int {
        // The integer argument is converted as a dp count, not looked up as a resource id.
        return dpToPxStatic(dimenRes.toFloat())
    }

    /**
     * sp -> px
     */
    fun spToPx(context: Context, sp: Float): Int {
        val fontScale = context.applicationContext.resources.displayMetrics.scaledDensity
        // 0.5 is added whatever the sign, so negative values are truncated toward zero rather than
        // rounded.
        return (sp * fontScale + 0.5f).toInt()
    }

    /**
     * 获取dimens.xml中的值
     */
    fun getDimensionPixels(context: Context?, dimenRes: Int): Int {
        if (context == null) return 0
        // getDimension already returns pixels for the current density; toInt truncates the
        // fraction.
        return context.resources.getDimension(dimenRes).toInt()
    }

    /**
     * dimens.xml -> dp
     */
    fun dimenResToDp(context: Context?, dimenRes: Int): Int {
        if (context == null) return 0
        val px = context.resources.getDimension(dimenRes)
        // Dividing pixels by density gives dp: 33px at density 2.75 gives 12.
        return (px / context.resources.displayMetrics.density).toInt()
    }

    /**
     * 当前dpi下，1dp和1sp转换为像素的值
     * onePx = unitScales[0]
     * onePs = unitScales[1]
     */
    fun getUnitScales(context: Context?): Array<Float?> {
        val unitScales = arrayOfNulls<Float>(2)
        unitScales[0] = 0.0f
        unitScales[1] = 0.0f
        val displayMetrics = context?.resources?.displayMetrics ?: return unitScales
        // A null context leaves both scales at zero.
        unitScales[0] = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics
        )
        // Index 0 holds the pixels for 1dp and index 1 the pixels for 1sp. The sp value includes
        // the user's font scale, so it can differ from the dp value.
        unitScales[1] = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 1.0f, displayMetrics
        )
        return unitScales
    }


    /**
     * sp -> px，负数按负方向四舍五入
     */
    fun spToPxRounded(context: Context, spValue: Float): Int {
        val density = context.resources.displayMetrics.scaledDensity
        // At scaledDensity 3, -1.5sp gives -4.5 - 0.5 = -5.
        return (spValue * density + if (spValue >= 0) 0.5f else -0.5f).toInt()
    }
}
