/*
 * Sets the status bar colour of the calling Activity from a colour string and an opacity fraction
 * sent by the web page. A missing colour falls back to black at zero opacity. A colour that is not
 * #RGB or #RRGGBB is logged and ignored, and the short form is expanded before the platform parses
 * it. The opacity becomes the alpha of the final colour. A context that is not an Activity leaves
 * the status bar unchanged.
 */
package com.base.common.web.cmd.impl.actiontype

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.base.common.log.Logger2
import com.base.common.web.cmd.CmdHandler
import com.base.utils.JsonUtils
import com.velnovio.base.utils.StringUtils
import com.velnovio.data_module.enitiy.web.StatusBarChange
import com.velnovio.utils.statusbar.StatusBarUtils
import org.json.JSONObject

class StatusBarCmd : CmdHandler() {
    override fun execute(context: Context?, jsonObject: JSONObject) {
        super.execute(context, jsonObject)
        context?.let { it ->
            if (jsonObject.has("data")) {
                val statusBarChange = JsonUtils.fromJson(jsonObject.opt("data").toString(), StatusBarChange::class.java)
                // Data that fails to parse is dropped silently, without a log entry.
                if (statusBarChange == null) return

                if (StringUtils.isEmptyOrNull(statusBarChange.color)) {
                    statusBarChange.color = "#000000"
                    statusBarChange.opcity = 0.0f
                }

                if (!isValidColor(statusBarChange.color)) {
                    Logger2.error("StatusBarChangeActionType", "web返回的color值不合法:${statusBarChange.color}")
                    return
                }

                val color = Color.parseColor(toLongHex(statusBarChange.color))
                // The 0–1 opacity is scaled to 0–255 and truncated; for example 0.5 gives 127.5,
                // so alpha is 127, applied over the parsed red, green and blue.
                val opcity = Color.argb(
                    (statusBarChange.opcity * 255).toInt(), Color.red(color),
                    Color.green(color),Color.blue(color))
                if (it is Activity) {
                    StatusBarUtils.setStatusBarColor(it, opcity)
                }
            }
        }
    }

    /**
     * The regex must match the whole string, so surrounding spaces or an eight-digit #AARRGGBB
     * value fail; null also fails.
     */
    fun isValidColor(color: String?): Boolean {
        if (color == null) return false
        // 匹配 #RGB 或 #RRGGBB（不区分大小写）
        val regex = Regex("""#[0-9A-Fa-f]{3}(?i)([0-9A-Fa-f]{3})?""")
        return regex.matches(color)
    }

    // Expands #RGB to #RRGGBB so the platform parser accepts it.
    private fun toLongHex(color: String?): String? {
        // A string of any length other than 4 is returned unchanged; for example #1af becomes
        // #11aaff.
        if (color == null || color.length != 4) return color
        return "#" + color.substring(1).map { ch -> "$ch$ch" }.joinToString("")
    }

}
