/*
 * Base row model for the whiteboard tool list. Its type picks the adapter's view type, and
 * providers read selected, enabled and displayMode and write resolved icon ids back into it.
 */
package com.velnovio.eduui.whiteboard.adpater

import android.graphics.drawable.StateListDrawable

/**
 * 数据结构
 *
 * 需要知道的信息：
 * 1、图标
 * 2、是否选中
 */
open class BaseItemInfo (
    open var iconRes: Int,
    open var iconSelectRes: Int,  // 选中后图标
    var titleRes: Int? = null,
    var extraRes: Int? = null,      // 附加属性
    open var type: Int? = 1,
    var selected: Boolean = false,  // 是否选中
    var enabled: Boolean = true,    // 是否可用
    var displayMode: Int = 0,
    open var relateIconRes: Int = invalidIndex,
    open var relateSelectIconRes: Int = invalidIndex,
    var stateDrawable: StateListDrawable? = null
) {
    /**
     * This constructor sets iconSelectRes to invalidIndex and keeps every other default, including
     * type 1.
     */
    constructor(iconRes: Int, titleRes: Int? = null, extraRes: Int? = null) :
            this(iconRes, invalidIndex, titleRes, extraRes)
}
