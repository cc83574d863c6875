/*
 * Divider row model; its type of 2 routes it to DividerLineProvider.
 */
package com.velnovio.eduui.whiteboard.adpater

import com.velnovio.eduui.DrawableRes

data class PxxEduDividerLineInfo(
    override var type: Int? = 2
): BaseItemInfo(DrawableRes.dividerLine)
