/*
 * Holds one private dialog id, zero by default, with no getter.
 */
package com.velnovio.data_module.enitiy

data class DialogPushData(
    private var dialogID: Int = 0
) : BaseEntity()
