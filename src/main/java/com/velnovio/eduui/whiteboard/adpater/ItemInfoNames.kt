package com.velnovio.eduui.whiteboard.adpater

/** Resource or list index that is not set. */
const val invalidIndex = -1

// The toolbar item models under the names the toolbars use.
typealias ApplianceInfo = PxxEduApplianceInfo
typealias DividerLineInfo = PxxEduDividerLineInfo
typealias MarkImportantInfo = PxxMarkImportant
typealias PenColorInfo = PxxEduPenColorInfo
typealias PenShapeInfo = PxxEduPenShapeInfo
typealias ToolInfo = PxxEduToolInfo
