/*
 * Pairs a key string with a url string, with no other logic.
 */
package com.velnovio.data_module.enitiy

data class ClientUrlType(
    val key: String,
    val url: String
) : BaseEntity()
