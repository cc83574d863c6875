/*
 * Shape choice for an appliance, bound to a WhiteboardApplianceType and carrying normal, selected
 * and related icon ids.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.base.whiteboard.WhiteboardApplianceType

data class PxxEduPenShapeInfo(
    override var iconRes: Int,
    override var iconSelectRes: Int,
    override var relateIconRes: Int,
    override var relateSelectIconRes: Int,
    val relateSecondIconRes: Int,
    val activeAppliance: WhiteboardApplianceType
): BaseItemInfo(iconRes)
