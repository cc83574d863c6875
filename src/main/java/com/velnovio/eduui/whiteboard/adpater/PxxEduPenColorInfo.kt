/*
 * Pen color choice whose relateIconRes ApplianceProvider shows as the color badge.
 */
package com.velnovio.eduui.whiteboard.adpater

data class PxxEduPenColorInfo(
    override var iconRes: Int,
    override var relateIconRes: Int,
    val color: Int?
): BaseItemInfo(iconRes)
