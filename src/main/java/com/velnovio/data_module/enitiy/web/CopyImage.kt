/*
 * Carries a base64 string with success and error message strings, extending BaseEntity.
 */
package com.velnovio.data_module.enitiy.web

import com.velnovio.data_module.enitiy.BaseEntity

data class CopyImage(
    val base64: String,
    val msg_ok: String,
    val msg_error: String
)  : BaseEntity()
