/*
 * Model for a drawing appliance row, tied to a WhiteboardApplianceType. realShape and realColor
 * hold the attached shape and pen color, and ApplianceProvider shows realColor's relateIconRes in
 * its color view.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.base.whiteboard.WhiteboardApplianceType

data class PxxEduApplianceInfo(
    override var iconRes: Int,
    override var iconSelectRes: Int,
    override var relateIconRes: Int = invalidIndex,
    override var relateSelectIconRes: Int = invalidIndex,
    val relateSecondIconRes: Int = invalidIndex,
    val activeAppliance: WhiteboardApplianceType,
    var realShape: PxxEduPenShapeInfo? = null,
    var realColor: PxxEduPenColorInfo? = null

): BaseItemInfo(iconRes)
