/*
 * Holds one photo URL, empty by default, also readable as photoUrl.
 */
package com.velnovio.data_module.enitiy

data class PhotoUpload(val photo_url: String = "") : BaseEntity() {
    val photoUrl: String
        get() = photo_url
}
