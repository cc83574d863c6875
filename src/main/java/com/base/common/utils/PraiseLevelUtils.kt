/*
 * Converts praise scores into level indices, level names and points to the next level, using a
 * list of PraiseLevelConfig thresholds, and maps level indices to drawables. getLevelIndex and
 * getLevelName take the first config whose levelNumber is at or below the score, so with
 * thresholds in descending order they find the highest level reached. getPointsToNextLevel scans
 * from the end for the first threshold above the score. Indices above 2 collapse to 3, which
 * matches toPraiseLevel and the else branch of getLevelDrawable.
 */
package com.base.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.base.common.DrawableIds
import com.velnovio.data_module.enitiy.CourseInfo

object PraiseLevelUtils {
    /**
     * Null, negative values and anything above 2 all map to 3.
     */
    fun toPraiseLevel(level: Int?): Int {
        return when (level) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 3
        }
    }

    fun getLevelDrawable(context: Context?, praise: Int): Drawable? {
        if(context == null){
            return null
        }
        // Levels 0–2 each get their own drawable, and every other value shares praise_level_other.
        val drawableId = when (praise) {
            0 -> DrawableIds.praise_level_first
            1 -> DrawableIds.praise_level_second
            2 -> DrawableIds.praise_level_third
            else -> DrawableIds.praise_level_other
        }
        return ContextCompat.getDrawable(context, drawableId)
    }

    /**
     * 根据积分获得表扬等级
     */
    fun getLevelIndex(praiseLevels: List<CourseInfo.PraiseLevelConfig>?, praiseScore: Int?): Int {
        if (praiseLevels == null){
            return -1
        }
        // With thresholds [100, 50, 10]: a score of 60 first matches 50 and gives index 1, while a
        // score of 5 matches nothing and gives −1.
        for ((index,praiseLevel) in praiseLevels.withIndex()) {
            if (praiseScore!! >= praiseLevel.levelNumber) {
                when (index) {
                    0 -> return 0
                    1 -> return 1
                    2 -> return 2
                    else -> return 3
                }
            }
        }
        return -1
    }

    /**
     * 根据积分距离下个等级的积分差
     */
    fun getPointsToNextLevel(praiseLevels: List<CourseInfo.PraiseLevelConfig>?, praiseScore: Int?): Int {
        if (praiseLevels == null){
            return -1
        }
        // With thresholds [100, 50, 10] and a score of 60, 10 and 50 are passed over and 100 gives
        // 100 − 60 = 40. A score of 120 finds no threshold above it and gives −1.
        for (i in praiseLevels.size - 1 downTo 0) {//逆向遍历
            if (praiseScore!! < praiseLevels[i].levelNumber) {
                return praiseLevels[i].levelNumber - praiseScore
            }
        }
        return -1
    }

    fun getLevelName(praiseLevels: List<CourseInfo.PraiseLevelConfig>?, praiseScore: Int?): String? {
        if (praiseLevels == null){
            return "-"
        }
        // Matches in the same order as getLevelIndex. "-" stands for no list or no level reached.
        for (praiseLevel in praiseLevels) {
            if (praiseScore!! >= praiseLevel.levelNumber) {
                return praiseLevel.levelName
            }
        }
        return "-"
    }
}
