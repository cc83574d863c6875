/*
 * Wraps one DetailBoard protocol object (text, image, audio, video or geometry) as a draggable
 * whiteboard item, exposing its bounds, layer, id and order and turning edits into course-session
 * calls. The delete, rotate and update paths first look up the courseware page meta from the host
 * view and do nothing when it is absent, since the cw_id they send comes from it. reset2 instead
 * encodes a CwPageStateMsg to JSON and sends it through the SDK. getBounds and setBounds share one
 * coordinate space through boardToRect/applyRectToBoard with the standard virtual height, and
 * copyWithColor returns a moved copy whose y is carried across pages.
 */
package com.jalnelia.aclass.view.whiteboard

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import com.base.getCourseSession
import com.base.whiteboard.WhiteboardItem as BaseWhiteboardItem
import com.common.applyRectToBoard
import com.common.boardToRect
import com.common.copyDetailBoard
import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.CwPageStateMsg.DetailBoard
import com.common.entity.protomsg.ProtoMsgCodec
import com.google.gson.JsonObject
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.writingpen.CoordConverter
import com.velnovio.aclass.view.BoardHost
import com.velnovio.aclass.view.BoardRectHelper
import com.jalnelia.aclass.view.media.MediaHelper
import com.jalnelia.rtc.pellemex.LegacyLogger
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk

open class DraggableDetailBoard(
    private val detailBoard: DetailBoard,
    private val boardView: BoardHost,
) : BaseWhiteboardItem, WhiteboardItem, Boundable {
    private val tag = "DraggableDetailBoard"
    /**
     * Captured once at construction; reset2 stamps it onto the board before sending.
     */
    private val creatorId = CourseSession.getSelfUid()

    override fun clear() {
        // The host is cast to View, so a BoardHost that is not a View throws here.
        val cwPageMessage = MediaHelper.getCwPageMeta(boardView as View)
        cwPageMessage?.let {
            getCourseSession().deleteDetailBoard(detailBoard, it.cw_id)
        }
    }

    // 旋转90度
    override fun setScale(value: Float) {
        val cwPageMessage = MediaHelper.getCwPageMeta(boardView as View)
        cwPageMessage?.let {
            // The angle steps through 0, 90, 180, 270 and wraps, e.g. 270 gives (3 + 1) % 4 * 90 =
            // 0; the value argument is ignored.
            detailBoard.angle = (detailBoard.angle / 90 + 1) % 4 * 90
            val matrix = Matrix()
            val rect = boardToRect(detailBoard, boardView.getStdVirtualHeight())
            // Rotating about the rect's own centre and taking mapRect's bounding box swaps width
            // and height in place, e.g. a 200×100 box becomes 100×200 with the same centre.
            matrix.setRotate(90.0f, rect.centerX(), rect.centerY())
            matrix.mapRect(rect)
            // Written back before the update so the sent board carries both the new angle and the
            // new box.
            applyRectToBoard(detailBoard, rect, boardView.getStdVirtualHeight())
            getCourseSession().updateDetailBoard(detailBoard, it.cw_id)
        }
    }

    override fun getObjectType(): Int = detailBoard.object_type

    override fun reset2() {
        val cwPageMessage = MediaHelper.getCwPageMeta(boardView as View)
        cwPageMessage?.let {
            // Builds a page-state message wrapping this board and the page's cw_id.
            val cwState = CwPageStateMsg().also { v ->
                v.cw_cmd_type = 1
                v.detailBoard = detailBoard
                v.cw_id = it.cw_id
            }

            // Stamped before encoding runs, so the encoded JSON carries this user as creator.
            detailBoard.creator_id = creatorId

            val jsonObject = JsonObject()
            try {
                ProtoMsgCodec.encodeTo(cwState, jsonObject)
                LegacyLogger.warn(tag, "onUpdateShapeData: json is $jsonObject")
                val jsonString = jsonObject.toString()
                val jsonBytes = jsonString.toByteArray(Charsets.UTF_8)
                // The byte count, not the string length, is passed, which differs once the JSON
                // holds non-ASCII text.
                WenbaPellemexSdk.getInstance().sendDrawObjData(detailBoard.getKey(), jsonBytes, jsonBytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun copyWithColor(
        dx: Int,
        dy: Int,
        color: Int
    ): BaseWhiteboardItem {
        // Offsets are applied to the result of copyDetailBoard, and the item returned wraps that
        // result.
        val copy = copyDetailBoard(detailBoard)
        val offsetX: Int = CoordConverter.localToStdX(boardView.getBoardWidth(), dx)
        val offsetY: Int = CoordConverter.localToStdY(boardView.getBoardHeight(), dy)
        // maxY is one page's height in standard units, used to split an absolute y back into page
        // and offset.
        val maxY: Int = CoordConverter.localToStdY(boardView.getBoardHeight(), boardView.getVirtualHeight())

        var changed = false
        // 移动判断是否改变
        if (dy != 0) {
            changed = true
            // 跨页时换算页码
            when (copy.object_type) {
                DetailBoard.ObjectType_Geo -> {
                    // Page and in-page y are flattened to one absolute y, shifted, then split
                    // again, e.g. maxY 1000, y 900, page 0, offset 300 gives 1200, so y 200 on
                    // page 1.
                    val y1 = copy.point1.y + copy.point1.p * maxY + offsetY
                    val y2 = copy.point2.y + copy.point2.p * maxY + offsetY
                    copy.point1.y = y1 % maxY
                    copy.point2.y = y2 % maxY
                    copy.point1.p = y1 / maxY
                    copy.point2.p = y2 / maxY
                }

                // Object types not listed in either branch are left unmoved, yet changed stays
                // true and updateObject still runs.
                DetailBoard.ObjectType_Text, DetailBoard.ObjectType_Image, DetailBoard.ObjectType_AUDIO, DetailBoard.ObjectType_VIDEO -> {
                    val y = copy.pos_y + copy.page * maxY + offsetY
                    copy.pos_y = y % maxY
                    copy.page = y / maxY
                }
            }
        }

        if (dx != 0) {
            changed = true
            when (copy.object_type) {
                DetailBoard.ObjectType_Geo -> {
                    copy.point1.x = copy.point1.x + offsetX
                    copy.point2.x = copy.point2.x + offsetX
                }

                DetailBoard.ObjectType_Text, DetailBoard.ObjectType_Image, DetailBoard.ObjectType_AUDIO, DetailBoard.ObjectType_VIDEO -> {
                    copy.pos_x = copy.pos_x + offsetX
                }
            }
        }

        // Nothing is pushed to the board when dx and dy are both zero, but a new wrapper is still
        // returned.
        if (changed) {
            boardView.updateObject(copy)
        }
        return DraggableDetailBoard(copy, boardView)
    }

    /**
     * Text and geometry of type 1 or 2 sit on layer 0, images and other geometry on layer 1, and
     * any other object type on 0.
     */
    override fun getLayer(): Int = when (detailBoard.object_type) {
        DetailBoard.ObjectType_Text -> 0
        DetailBoard.ObjectType_Image -> 1
        DetailBoard.ObjectType_Geo -> {
            if (detailBoard.type == 1
                || detailBoard.type == 2) {
                0
            } else {
                1
            }
        }
        else -> {
            0
        }
    }

    override fun reset() {
        val cwPageMessage = MediaHelper.getCwPageMeta(boardView as View)
        cwPageMessage?.let {
            getCourseSession().updateDetailBoard(detailBoard, it.cw_id)
        }
    }

    /**
     * Pixel rect from BoardRectHelper; getRect delegates here, while getBounds gives the
     * standard-unit RectF.
     */
    override fun getBounds2(): Rect {
        return BoardRectHelper.boardObjectRect(
            boardView, detailBoard
        )
    }
    override fun getBounds(): RectF = boardToRect(detailBoard, boardView.getStdVirtualHeight())

    override fun setBounds(rect: RectF) = applyRectToBoard(detailBoard, rect, boardView.getStdVirtualHeight())

    override fun setLocked(locked: Boolean) {
        // isVisible reads back this same isDrag flag.
        detailBoard.isDrag = locked
    }

    override fun getId(): Long = detailBoard.object_id.toLong()

    override fun getRect(): Rect = getBounds2()

    override fun getType(): Int = getObjectType()

    override fun getOrder(): Int = detailBoard.z

    /**
     * Reports the board's creator_id, which reset2 overwrites with the local user.
     */
    override fun getKind(): Int = detailBoard.creator_id

    override fun isVisible(): Boolean = detailBoard.isDrag
}
