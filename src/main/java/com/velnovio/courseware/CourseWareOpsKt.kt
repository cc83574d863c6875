/*
 * Extension functions on CourseSession that build courseware metadata, page-state and board-object
 * messages, encode them to JSON with ProtoMsgCodec, and send them as draw-object data through the
 * session SDK. Most entry points first call hasEditPermission, which passes only for members of
 * memberMap flagged as teacher or assistant. When the SDK returns 0, the code usually calls
 * courseWareView.onSyncOperation so the local view applies the same add (1) or delete (2), often
 * posted to the view or delayed by 500 ms. Object IDs are built by OR-ing an id with fixed high
 * bits. New board objects take their ids from atomicIdInfo, which is advanced and saved before the
 * object is sent.
 */
@file:JvmName("CourseWareOpsKt")

package com.velnovio.courseware

import android.widget.ImageView
import com.common.entity.AtomicIdInfo
import com.common.entity.protomsg.CwDestoryMsg
import com.common.entity.protomsg.CwGlobalStateMsg
import com.common.entity.protomsg.CwPageMetaMsg
import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.google.gson.JsonObject
import com.velnovio.cloud.adapter.CloudFileGridProvider
import com.velnovio.cloud.extensions.CloudFileExtensions
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.writingpen.CoordConverter
import com.jalnelia.rtc.pellemex.LegacyLogger
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk
import kotlin.math.max

/**
 * 创建白板课件页面元数据并发送。
 */
fun CourseSession.createWhiteboardPageMeta(): CwPageMetaMsg? {
    // Returns null without sending when the user lacks edit permission, so callers must handle a
    // null meta.
    if (!hasEditPermission()) return null
    val meta = CwPageMetaMsg()
    meta.cw_name = "白板"
    meta.cw_type = 1
    // The whiteboard uses the fixed cw_id 1, so repeated calls target the same metadata object id,
    // 0x1000000 or 1 = 0x1000001.
    meta.cw_id = 1
    meta.uid = courseInfo.courseInfo.courseBaseInfo.hostUid
    meta.cw_flags = 1
    // One above the current maximum z-order puts the new courseware above all existing ones.
    meta.cw_zorder = courseWareView.maxZorder + 1
    sendCourseMeta(meta)
    return meta
}

/**
 * 为课件创建元数据，包括课件名称，课件地址等
 */
fun CourseSession.createFilePageMeta(file: CloudDiverFile): CwPageMetaMsg? {
    if (!hasEditPermission()) return null
    val meta = CwPageMetaMsg()
    CloudFileExtensions.fillPageMeta(meta, file)
    // Fixed cw_id 2; addCourseFile leaves files with cwID 2 out of its duplicate check.
    meta.cw_id = 2
    meta.uid = courseInfo.courseInfo.courseBaseInfo.hostUid
    meta.cw_flags = 2
    meta.cw_zorder = courseWareView.maxZorder + 1
    sendCourseMeta(meta)
    return meta
}

/**
 * 删除课件页面上的所有对象
 */
fun CourseSession.removeCourseWareObjects(cwId: Int) {
    if (!hasEditPermission()) return
    val ids = courseWareView.getAnswerBoardObjectIds(cwId)
    for (id in ids) {
        // 页面对象ID
        val objId = id or 0x64000000
        sdk.deleteDrawObjData(objId)
        courseWareView.onSyncOperation(2, objId, null)
    }
}

/**
 * 删除课件页面。
 */
fun CourseSession.removeCourseWare(cwId: Int) {
    if (!hasEditPermission()) return
    // The raw cwId object, the metadata object and each answer-board object are deleted in turn;
    // only the metadata delete's result decides whether the local layer is removed.
    sdk.deleteDrawObjData(cwId)
    val ids = courseWareView.getAnswerBoardObjectIds(cwId)
    // 课件元数据对象ID
    val objId = cwId or 0x1000000
    val ret = sdk.deleteDrawObjData(objId)
    for (id in ids) {
        // Unlike removeCourseWareObjects, these per-object deletes get no local sync call.
        val objId = id or 0x64000000
        sdk.deleteDrawObjData(objId)
    }
    if (ret == 0) {
        courseWareView.onSyncOperation(2, objId, null)
    }
}

/**
 * 设置课件页面。
 */
fun CourseSession.setCoursePage(cwId: Int, page: Int) {
    if (!hasEditPermission()) return
    val coursePageView = courseWareView.getPageViewById(cwId) ?: return

    val state = coursePageView.pageState
    // The field that holds the page depends on the command type; for other types the state is sent
    // unchanged.
    when (state.cw_cmd_type) {

        // 使用detailMainBoard.pos字段存储页面位置
        2 -> state.detailMainBoard.pos = page * 10800

        // 页码在detailPdfWord.page，偏移为0
        4 -> {
            state.detailPdfWord.page = page
            state.detailPdfWord.offset = 0
        }
        //H5使用detailH5.curr_page存储页面信息
        3, 6 ->
            state.detailH5.curr_page = page
    }
    sendPageState(state, false)
}

/**
 * 课件置顶
 */
fun CourseSession.raiseCourseWareZOrder(cwId: Int) {
    if (!hasEditPermission()) return
    // Also requires the static courseware-running check, which the other setters skip.
    if (!CourseSession.isCourseWareRunning()) return
    val coursePageView = courseWareView.getPageViewById(cwId) ?: return
    val state = coursePageView.pageState
    // The view's own page-state object is changed in place before it is sent.
    state.cw_zorder = courseWareView.maxZorder + 1
    sendPageState(state, true)
}

/**
 * 课件翻页同步
 */
fun CourseSession.setCourseWareSyncType(cwId: Int, sync: Boolean) {
    if (!hasEditPermission()) return
    val coursePageView = courseWareView.getPageViewById(cwId) ?: return
    val state = coursePageView.pageState
    state.cw_sync_type =
        if (sync) 0 else 1
    // Log 打点
    EventTool.instance.reportEventDetailed(
        if (sync) 10053 else 10054,
        userId, courseInfo.courseInfo.courseBaseInfo.roomId, courseInfo.courseInfo.courseBaseInfo.courseId, null, null
    )
    sendPageState(state, true)
}

/**
 * 添加媒体文件，比如视频，音频，图片。
 */
fun CourseSession.addCourseMedia(file: CloudDiverFile) {
    if (!hasEditPermission()) return
    val idInfo: AtomicIdInfo = atomicIdInfo
    // Nothing is added when the id allocator cannot advance by one.
    if (!idInfo.canAdvanceByOne()) return
    val cwId = courseWareView.courseCwId
    var coursePageView = courseWareView.curPageView
    // Falls back to the page view with cw id 1 when there is no current page view.
    if (coursePageView == null) {
        coursePageView = courseWareView.getPageViewById(1)
    }
    val width = coursePageView.width
    val height = coursePageView.height
    val obj = CloudFileExtensions.toDetailBoard(file)
    obj.creator_id = CourseSession.getSelfUid()
    obj.page = courseWareView.curPageIndex
    // The id is used and saved before placement, so it stays used even if the image load below
    // fails.
    obj.object_id = idInfo.lastPos + 1
    idInfo.lastPos = obj.object_id
    // Recording the new z lets the next object stack above this one.
    obj.z = courseWareView.maxObjectZ + 1
    courseWareView.updateMaxObjectZ(obj.z)
    saveAtomicId(idInfo)
    when (obj.object_type) {
        5 -> {
            // Types 5 and 6 get fixed x values and a y based on the current offset; offset 0 gives
            // y = 0 + 5400 − 520 = 4880 for type 5.
            obj.pos_x = 6990
            obj.pos_y = coursePageView.currOffset + 5400 - 520
        }
        6 -> {
            obj.pos_x = 8320
            obj.pos_y = coursePageView.currOffset + 5400 - 720
        }
        2 -> {
            // The offset is read before the asynchronous load, so the image is placed at the
            // scroll position of the call.
            val offset = coursePageView.currOffset
            // 需要读取图片的大小
            AppConfig.imageLoader.loadScaled(
                CourseSession.getInstance()?.courseWareView?.context, obj.path, 1920, 1080,
                ImageView.ScaleType.CENTER_INSIDE
            ) { bitmap ->
                if (bitmap == null) return@loadScaled
                val view = courseWareView ?: return@loadScaled
                val pageView =
                    view.getPageViewById(cwId)
                if (pageView == null) {
                    return@loadScaled
                }
                val localLeft: Int = width / 2
                val localTop: Int = height / 2
                val bw = bitmap.width
                val bh = bitmap.height
                val ratio1 = bw.toFloat() / bh
                val ratio2: Float = width.toFloat() / height.toFloat()
                var newWidth = bw
                var newHeight = bh
                // Images that fit are kept at their size; larger ones scale to the page, keeping
                // their aspect ratio. For a 1000×500 page and a 1600×400 bitmap, ratio1 4.0 ≥
                // ratio2 2.0, so the result is 1000×250.
                if (bitmap.width <= width && bitmap.height <= height) {
                    newWidth = bw
                    newHeight = bh
                } else {
                    if (ratio1 < ratio2) {
                        newHeight = height
                        newWidth = (ratio1 * newHeight).toInt()
                    } else {
                        newWidth = width
                        newHeight = (newWidth / ratio1).toInt()
                    }
                }
                obj.width = CoordConverter.localToStdX(width, newWidth)
                obj.height = CoordConverter.localToStdY(height, newHeight)
                // Centres the image: left = width/2 − newWidth/2, converted to standard units, and
                // y adds the captured offset.
                obj.pos_x = CoordConverter.localToStdX(width, localLeft - newWidth / 2)
                obj.pos_y = offset + CoordConverter.localToStdY(height, localTop - newHeight / 2)
                view.postDelayed(
                    { queueShapeObject(obj) },
                    500
                )
            }
            // Images return here so the shared delayed queue at the end does not queue them a
            // second time.
            return
        }
        else -> {
            // Other types go at the centre of the visible page.
            obj.pos_x =
                CoordConverter.localToStdX(width, width / 2)
            obj.pos_y =
                (CoordConverter.localToStdY(height, height / 2) + coursePageView.currOffset)
        }
    }
    courseWareView?.postDelayed({ queueShapeObject(obj) }, 500)
}

/**
 * 是否有编辑权限
 */
fun CourseSession.hasEditPermission() =
    memberMap[CourseSession.getSelfUid()]?.run { isTeacher || isAssistant } ?: false

fun CourseSession.notifyBoardChanged(data: CwPageStateMsg.DetailBoard, cwId: Int) {

}

/**
 * Takes a new object id, builds a full-page video board object (type 7, 19200×10800 standard
 * units, z 1000000) on the current page and sends it; the id is used even if the page view lookup
 * then fails.
 */
fun CourseSession.coursePlayVideo(detail: CwPageStateMsg.DetailBoard, cwId: Int) {
    val idInfo = atomicIdInfo
    if (!idInfo.canAdvanceByOne()) {
        return
    }
    detail.object_id = idInfo.lastPos + 1
    idInfo.lastPos = detail.object_id
    saveAtomicId(idInfo)
    val coursePageView =
        courseWareView.getPageViewById(cwId) ?: return
    val msg = CwPageStateMsg()
    msg.cw_cmd_type = 1
    msg.detailBoard = detail
    msg.cw_id = cwId
    detail.play = true
    detail.object_type = 7
    detail.width = 192 * 100
    detail.height = 108 * 100
    detail.max = true
    detail.mid = detail.object_id
    detail.pos_x = 0
    detail.pos_y = coursePageView.currOffset + 0
    detail.z = 1000000
    detail.page = coursePageView.currPage
    val jsonObj = JsonObject()
    try {
        // Encoding sits inside the try, so an encode failure skips the send and is only printed.
        ProtoMsgCodec.encodeTo(msg, jsonObj, 0)
        val detailBytes: ByteArray = jsonObj.toString().toByteArray()
        LegacyLogger.info(TAG, "setDetailBoardZ detail:$jsonObj")
        val ret =
            WenbaPellemexSdk.getInstance().sendDrawObjData(
                detail.getKey(),
                detailBytes,
                detailBytes.size
            )
        if (ret == 0) {
            // 添加成功，创建图层
            courseWareView.post {
                courseWareView.onSyncOperation(
                    1,
                    detail.getKey(), detailBytes
                )
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * 删除本地的媒体文件对象
 */
fun CourseSession.removeBoardObject(
    board: CwPageStateMsg.DetailBoard?,
    cwId: Int
) {
    if (board != null) {
        // 这些类型的对象只有有编辑权限时才能删除
        if ((board.object_type == 5 || board.object_type
                    == 7 || board.object_type == 6) && !hasEditPermission()
        ) {
            return
        }
    }
    if (board != null) {
        val ret = sdk.deleteDrawObjData(board.getKey())
        if (ret == 0) {
            courseWareView.onSyncOperation(
                2,
                board.getKey(), null
            )
        }
    }
}

/**
 * 发送课件销毁消息
 */
fun CourseSession.sendDestroyMsg(type: Int) {
    val msg = CwDestoryMsg()
    msg.setType(type)
    val jsonObj = JsonObject()
    ProtoMsgCodec.encodeTo(msg, jsonObj, 0)
    val bytes = jsonObj.toString().toByteArray()
    // Sent as a control message rather than as draw-object data.
    sdk.sendCtrlMessage(0, 0, bytes)
}

/**
 * 这是所有昵称的查找
 */
fun CourseSession.getMemberName(uid: Int): String {
    val map = memberMap
    // A linear scan matches on each value's uid, not on the map key; the result is an empty string
    // when nothing matches.
    for (entry in map.entries) {
        if (uid == entry.value.uid) {
            return entry.value.name
        }
    }
    return ""
}

fun canPlayMedia(): Boolean {
    return !CourseSession.isReplay() && CourseSession.isTeacher()
}

fun getRoleType(): Byte {
    // Tool type 0 maps to 1 for teachers and 2 for others; any other tool type is returned as the
    // role.
    return if (CourseSession.getToolType().toInt() == 0) {
        if (CourseSession.isTeacher()) {
            1.toByte()
        } else {
            2.toByte()
        }
    } else {
        CourseSession.getToolType().toByte()
    }
}

fun CourseSession.sendCourseMeta(metaMsg: CwPageMetaMsg) {
    val json = JsonObject()
    try {
        // An encode failure is only printed; the send below still goes out with whatever json
        // holds.
        ProtoMsgCodec.encodeTo(metaMsg, json, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // 课件元数据对象ID
    val metaId: Int = (0x1000000 or metaMsg.cw_id)
    val ret = sdk.sendDrawObjData(metaId, json.toString().toByteArray(),
        json.toString().toByteArray().size)
    // On success the new max id is published at once, but the local layer is created 500 ms later.
    if (ret == 0) {
        // 添加成功，创建图层
        sendGlobalState(metaMsg.cw_id)
        courseWareView?.postDelayed({
            courseWareView?.onSyncOperation(
                1, metaId,
                json.toString().toByteArray()
            )
        }, 500)
    }
}


/**
 * 发送当前全局状态，主要用于同步最大课件ID
 */
fun CourseSession.sendGlobalState(cwId: Int) {
    val stateMsg = CwGlobalStateMsg()
    stateMsg.max_id =
        max(courseWareView.maxCourseCwId, cwId)
    val json = JsonObject()
    try {
        ProtoMsgCodec.encodeTo(stateMsg, json, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // 全局状态对象ID
    val stateId: Int =
        33554432
    sdk.sendDrawObjData(stateId, json.toString().toByteArray(),
        json.toString().toByteArray().size)
}

/**
 * 发送媒体状态消息。
 */
fun CourseSession.sendMediaStatus(
    detail: CwPageStateMsg.DetailBoard,
    cwId: Int
) {
    val msg = CwPageStateMsg()
    msg.cw_cmd_type = 1
    msg.detailBoard = detail
    msg.cw_id = cwId
    val jsonObj = JsonObject()
    try {
        ProtoMsgCodec.encodeTo(msg, jsonObj, 0)
        val detailBytes: ByteArray = jsonObj.toString().toByteArray()
        val ret = WenbaPellemexSdk.getInstance()
            .sendDrawObjData(detail.getKey(), detailBytes, detailBytes.size)
        if (ret == 0) {
            // 添加成功，创建图层
            courseWareView.post {
                if (detail.object_type != 5 && detail.object_type != 7 && detail.object_type != 6) {
                    courseWareView.onSyncOperation(
                        1,
                        detail.getKey(),
                        detailBytes
                    )
                }
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * 添加课件至教室白板
 */
fun CourseSession.addCourseFile(file: CloudDiverFile) {
    if (!hasEditPermission()) return
    // 判断课件是否已存在
    val allCWs = courseWareView.courseFileList
    val courseWares: MutableList<CloudDiverFile> =
        ArrayList()
    // Files with cwID 2 are left out of the duplicate check.
    for (item in allCWs) {
        if (item.cwID != 2) {
            courseWares.add(item)
        }
    }
    // 找到已存在的课件，则置顶显示
    val existing = CloudFileGridProvider.findFile(courseWares, file)
    // A match with a non-zero cwID is raised to the top instead of being added again.
    if (existing != null && existing.cwID != 0) {
        raiseCourseWareZOrder(existing.cwID)
        return
    }

    val metaMsg = CwPageMetaMsg()
    CloudFileExtensions.fillPageMeta(metaMsg, file)
    metaMsg.uid = courseInfo.courseInfo.courseBaseInfo.hostUid
    metaMsg.cw_flags = 0
    // The new id is one above the current maximum; sendCourseMeta then publishes it through
    // sendGlobalState.
    metaMsg.cw_id = courseWareView.maxCourseCwId + 1
    metaMsg.cw_zorder = courseWareView.maxZorder + 1
    sendCourseMeta(metaMsg)
}
