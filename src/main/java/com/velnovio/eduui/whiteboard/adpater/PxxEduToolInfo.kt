/*
 * Tool row model with an optional name string id; its type of 3 routes it to ToolItemProvider.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.base.whiteboard.WhiteboardApplianceType

data class PxxEduToolInfo(
    override var iconRes: Int,
    // 名字
    val name: Int?,
    val activeAppliance: WhiteboardApplianceType,
    override var type: Int? = 3
): BaseItemInfo(iconRes)
