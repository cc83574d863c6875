package com.common

import android.graphics.RectF
import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.CwPageStateMsg.DetailBoard

/**
 * Bounds of a board object in standard coordinates, pages stacked downwards: a y on page p is
 * p * stdVirtualHeight + y. Geometric shapes (object type 3) span their two points; the other
 * kinds use pos_x/pos_y/page and width/height.
 */
fun boardToRect(detailBoard: DetailBoard, stdVirtualHeight: Int): RectF {
    val pageHeight = maxOf(stdVirtualHeight, 0)
    if (detailBoard.object_type == DetailBoard.ObjectType_Geo) {
        val p1 = detailBoard.point1
        val p2 = detailBoard.point2
        if (p1 == null || p2 == null) return RectF()
        val y1 = (p1.y + p1.p * pageHeight).toFloat()
        val y2 = (p2.y + p2.p * pageHeight).toFloat()
        return RectF(
            minOf(p1.x, p2.x).toFloat(), minOf(y1, y2),
            maxOf(p1.x, p2.x).toFloat(), maxOf(y1, y2)
        )
    }
    val top = (detailBoard.pos_y + detailBoard.page * pageHeight).toFloat()
    return RectF(
        detailBoard.pos_x.toFloat(), top,
        (detailBoard.pos_x + detailBoard.width).toFloat(), top + detailBoard.height
    )
}

/**
 * Writes bounds from [boardToRect]'s space back into the board object. A shape keeps the
 * direction of its line: the point that was left (or above) stays left (or above).
 */
fun applyRectToBoard(detailBoard: DetailBoard, rect: RectF, stdVirtualHeight: Int) {
    if (detailBoard.object_type == DetailBoard.ObjectType_Geo) {
        val p1 = detailBoard.point1 ?: CwPageStateMsg.GeoPoint().also { detailBoard.point1 = it }
        val p2 = detailBoard.point2 ?: CwPageStateMsg.GeoPoint().also { detailBoard.point2 = it }
        val leftFirst = p1.x <= p2.x
        val topFirst = p1.y + p1.p * maxOf(stdVirtualHeight, 0) <= p2.y + p2.p * maxOf(stdVirtualHeight, 0)
        p1.x = (if (leftFirst) rect.left else rect.right).toInt()
        p2.x = (if (leftFirst) rect.right else rect.left).toInt()
        setPagedY(p1, (if (topFirst) rect.top else rect.bottom).toInt(), stdVirtualHeight)
        setPagedY(p2, (if (topFirst) rect.bottom else rect.top).toInt(), stdVirtualHeight)
        return
    }
    val top = rect.top.toInt()
    if (stdVirtualHeight > 0) {
        detailBoard.page = top / stdVirtualHeight
        detailBoard.pos_y = top % stdVirtualHeight
    } else {
        detailBoard.pos_y = top
    }
    detailBoard.pos_x = rect.left.toInt()
    detailBoard.width = rect.width().toInt()
    detailBoard.height = rect.height().toInt()
}

private fun setPagedY(point: CwPageStateMsg.GeoPoint, y: Int, stdVirtualHeight: Int) {
    if (stdVirtualHeight > 0) {
        point.p = y / stdVirtualHeight
        point.y = y % stdVirtualHeight
    } else {
        point.y = y
    }
}

/**
 * A separate copy of a board object (taken from the pool); points and point lists are copied too,
 * so moving the copy leaves the original where it is.
 */
fun copyDetailBoard(detailBoard: DetailBoard): DetailBoard {
    val copy = DetailBoard.POOLS.acquire()
    copy.creator_id = detailBoard.creator_id
    copy.object_id = detailBoard.object_id
    copy.object_type = detailBoard.object_type
    copy.z = detailBoard.z
    copy.base = detailBoard.base
    copy.limit = detailBoard.limit
    copy.color = detailBoard.color
    copy.value = detailBoard.value
    copy.font_size = detailBoard.font_size
    copy.page = detailBoard.page
    copy.pos_x = detailBoard.pos_x
    copy.pos_y = detailBoard.pos_y
    copy.width = detailBoard.width
    copy.height = detailBoard.height
    copy.path = detailBoard.path
    copy.angle = detailBoard.angle
    copy.type = detailBoard.type
    copy.style = detailBoard.style
    copy.point1 = copyPoint(detailBoard.point1)
    copy.point2 = copyPoint(detailBoard.point2)
    copy.points = detailBoard.points?.mapNotNull { copyPoint(it) }
    copy.key = detailBoard.key
    copy.isDrag = detailBoard.isDrag
    copy.name = detailBoard.name
    copy.url = detailBoard.url
    copy.pos = detailBoard.pos
    copy.time = detailBoard.time
    copy.play = detailBoard.play
    copy.max = detailBoard.max
    copy.icon = detailBoard.icon
    copy.deleted = detailBoard.deleted
    copy.image = detailBoard.image
    copy.mid = detailBoard.mid
    copy.penEvents = detailBoard.penEvents?.toMutableList()
    copy.touchRect = detailBoard.touchRect
    return copy
}

private fun copyPoint(point: CwPageStateMsg.GeoPoint?): CwPageStateMsg.GeoPoint? {
    if (point == null) return null
    return CwPageStateMsg.GeoPoint().also {
        it.p = point.p
        it.x = point.x
        it.y = point.y
    }
}
