/*
 * Turns a key from the web page's data into an ARouter path and navigates there with the given
 * context. Nothing happens for keys without an entry.
 */
package com.base.common.web.cmd.impl.actiontype

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateTo
import com.base.common.web.cmd.CmdHandler
import com.base.common.web.entity.CmdActivity
import com.base.utils.JsonUtils
import org.json.JSONObject

class OpenRouteCmd:CmdHandler() {

    /**
     * Keys the page may send, mapped to ARouter paths; for example course_back opens
     * /pxx/history_course. Only keys listed here can trigger navigation.
     */
    private val routes = hashMapOf(
        "course_back" to "/pxx/history_course"
    )

    override fun execute(context: Context?, jsonObject: JSONObject) {
        super.execute(context, jsonObject)
        if (jsonObject.has("data")){
            val action = JsonUtils.fromJson(jsonObject.getString("data"),CmdActivity::class.java) ?: return
            // Data that does not parse is ignored; navigation only happens for keys listed in
            // routes.
            if (routes.containsKey(action.key))
                ARouter.getInstance().navigateTo(context,routes[action.key])
        }
    }
}
