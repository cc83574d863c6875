/*
 * Pairs a message id with the ClassUpdate it carries.
 */
package com.velnovio.data_module.enitiy

data class ClassUpdateNoti(
    val messageId: Int,
    val classUpdate: ClassUpdate
) : BaseEntity()
