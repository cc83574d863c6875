/*
 * Wraps one MarkImportantData with three Boolean flags; isLast is private with no getter.
 */
package com.velnovio.data_module.enitiy

data class MarkImportantItem(
    private var isLast: Boolean,
    var isTeacher: Boolean,
    val isReplay: Boolean,
    var markImportantData: MarkImportantData
) : BaseEntity()
