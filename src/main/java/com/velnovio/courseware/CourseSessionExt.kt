@file:JvmName("CourseSessionExtKt")

package com.velnovio.courseware

import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.google.gson.JsonObject
import com.jalnelia.aclass.CourseSession

/**
 * The pen color the user picked on the toolbar, as a palette index.
 */
fun getPenColor(): Byte = CourseSession.getPenStyle()

/**
 * A photo taken in class goes onto the board only for a user who may draw on it.
 */
fun CourseSession.canUploadImage(): Boolean = canDrawBoard()

/**
 * 发送课件页面状态
 */
fun CourseSession.sendPageState(
    msg: CwPageStateMsg,
    updateLocal: Boolean
) {
    val json = JsonObject()
    try {
        ProtoMsgCodec.encodeTo(msg, json, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The page state object ID is the cw_id itself. OR-ing with 0 changes nothing.
    val stateId: Int = (msg.cw_id or 0)
    // When updateLocal is set, the view is updated before the permission check. A user without
    // edit rights still sees the change locally, but nothing is sent.
    if (updateLocal) {
        // 先本地更新
        courseWareView.onSyncOperation(
            1,
            stateId, json.toString().toByteArray()
        )
    }
    if (!hasEditPermission()) return
    sdk.sendDrawObjData(
        stateId, json.toString().toByteArray(),
        json.toString().toByteArray().size
    )
}
