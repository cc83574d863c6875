/*
 * Holds a total count and DataList items, also readable as classList.
 */
package com.velnovio.data_module.enitiy

data class ClassList(
    val total_count: Int,
    val class_list: List<DataList>
) : BaseEntity() {
    val classList: List<DataList>
        get() = class_list
}
