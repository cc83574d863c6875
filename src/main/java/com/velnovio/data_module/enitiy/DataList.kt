/*
 * Wraps a DataClass with counts; the property named class needs backticks because class is a
 * Kotlin keyword.
 */
package com.velnovio.data_module.enitiy

data class DataList(
    private var identity: Int,
    private var homework_count: Int,
    private var task_count: Int,
    private var course_count: Int,
    private var count: Int,
    private var `class`: DataClass
) : BaseEntity() {
    val dataClass: DataClass
        get() = `class`
}
