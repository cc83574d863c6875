/*
 * Picks colors for a course theme from its color strings, falling back to app color resources when
 * a string is empty or fails to parse. The background comes from video.bg_color, else
 * board_black_bg. The other color comes from whiteBoard.bg_color, else from boardMode.
 */
package com.valnevik.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseInfo

object ThemeColorHelper {
    /**
     * 获取背景颜色（视频区）
     * 规则：如果 video 不为空，使用它；否则使用黑色
     */
    fun getBackgroundColor(context: Context, theme: CourseInfo.Theme): Int {
        val videoColorStr = theme.video.bg_color

        return try {
            // 优先使用视频区背景色
            if (!TextUtils.isEmpty(videoColorStr)) {
                // parseColor accepts forms such as "#1E1E1E", giving 0xFF1E1E1E; a malformed value
                // throws and lands in the catch below.
                Color.parseColor(videoColorStr)
            } else {
                // video 为空，使用黑色
                ContextCompat.getColor(context, R.color.board_black_bg)
            }
        } catch (e: Exception) {
            // 解析出错时使用黑色
            ContextCompat.getColor(context, R.color.board_black_bg)
        }
    }

    /**
     * 获取文字颜色（白板区）
     * 规则：
     * 1. 如果 whiteBoard 不为空，使用它
     * 2. 如果 whiteBoard 为空，根据 boardMode 判断
     */
    fun getTextColor(context: Context, theme: CourseInfo.Theme): Int {
        val whiteBoardColorStr = theme.whiteBoard.bg_color

        return try {
            // 优先使用白板文字色
            if (!TextUtils.isEmpty(whiteBoardColorStr)) {
                Color.parseColor(whiteBoardColorStr)
            } else {
                // whiteBoard 为空，根据 boardMode 判断
                when (theme.boardMode) {
                    // Mode 1 selects board_black, while mode 0 and any other value select
                    // board_white; for example, an empty string with boardMode 3 gives
                    // board_white.
                    0 -> ContextCompat.getColor(context, R.color.board_white)
                    1 -> ContextCompat.getColor(context, R.color.board_black)
                    else -> ContextCompat.getColor(context, R.color.board_white)
                }
            }
        } catch (e: Exception) {
            // 解析出错时根据 boardMode 降级处理
            when (theme.boardMode) {
                // Same mode mapping as the empty-string case, so an unparseable string with
                // boardMode 1 still yields board_black.
                0 -> ContextCompat.getColor(context, R.color.board_white)
                1 -> ContextCompat.getColor(context, R.color.board_black)
                else -> ContextCompat.getColor(context, R.color.board_white)
            }
        }
    }
}
