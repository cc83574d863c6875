/*
 * Holds one nullable download url and bases equality, hashing and toString on that url alone.
 */
package com.velnovio.data_module.enitiy

class CloudDownloadFile : BaseEntity() {


    private var file_url: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudDownloadFile) return false

        if (file_url != other.file_url) return false

        return true
    }

    override fun hashCode(): Int {
        // A null url hashes to 0, the same as any other instance whose url is null.
        return file_url.hashCode()
    }

    override fun toString(): String {
        return "CloudDownloadFile(file_url=$file_url)"
    }


}
