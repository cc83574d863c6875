/*
 * Wraps a nullable list of class ids, also readable as classId.
 */
package com.velnovio.data_module.enitiy

data class ClassUpdate(
    val class_id: ArrayList<Int>?
) : BaseEntity() {
    val classId: ArrayList<Int>?
        get() = class_id
}
