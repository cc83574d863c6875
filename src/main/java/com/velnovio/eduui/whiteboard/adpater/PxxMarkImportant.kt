package com.velnovio.eduui.whiteboard.adpater

/**
 * 重点标注
 */
data class PxxMarkImportant(
    override var iconRes: Int,
    val nameRes: Int,
    val markType: Int = 1,
    override var type: Int? = 4
): BaseItemInfo(iconRes)
