/*
 * Reads a course id from the command's data and passes it, with the context, to handleUrl on the
 * WebBridgeHandler service. The context is passed on even when it is null. An id that is absent,
 * empty or unparseable is only logged, with the received value for diagnosis.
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
 * Cmd的命令处理之进入上课
 */
class EnterCourseCmd : CmdHandler() {
    override fun execute(context: Context?, jsonObject: JSONObject) {
        super.execute(context, jsonObject)
        if (jsonObject.has("data")) { //判断是否有数据
            val cmdCourse = JsonUtils.fromJson(
                jsonObject.getString("data"),
                CmdCourse::class.java
            )
            val courseId = cmdCourse?.courseId
            // This check covers both a failed parse (cmdCourse null) and an empty course_id.
            if (courseId != null && courseId.isNotEmpty()) {
                AppConfig.getService(WebBridgeHandler::class.java)
                    .handleUrl(context, courseId)
            } else {
                Logger2.error(
                    "EnterCourseActionType",
                    "web交互进入上课缺少courseId:" + cmdCourse?.courseId
                )
            }
        }
    }
}
