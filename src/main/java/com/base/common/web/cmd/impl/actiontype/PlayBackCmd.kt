/*
 * Reads a course id from the command's data and passes it to handleMessage on the WebBridgeHandler
 * service. The course-entry command does the same but calls handleUrl.
 */
package com.base.common.web.cmd.impl.actiontype

import android.content.Context
import com.base.common.log.Logger2
import com.base.common.web.cmd.CmdHandler
import com.base.common.web.entity.CmdCourse
import com.base.utils.JsonUtils
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.web.WebBridgeHandler
import org.json.JSONObject

/**
 * web进入回放
 */
class PlayBackCmd : CmdHandler() {
    override fun execute(context: Context?, jsonObject: JSONObject) {
        super.execute(context, jsonObject)
        if (jsonObject.has("data")){
            val cmdCourse  = JsonUtils.fromJson(jsonObject.getString("data"), CmdCourse::class.java)
            val courseId = cmdCourse?.courseId
            // An id that is absent, empty or unparseable is logged, and the method returns before
            // the service is reached.
            if (courseId == null || courseId.isEmpty()) {
                Logger2.error(
                    "EnterPlayBackActionType",
                    "web交互进入回放缺少courseId:" + cmdCourse?.courseId
                )
                return
            }

            AppConfig.getService(WebBridgeHandler::class.java).handleMessage(context, courseId)
        }

    }
}
